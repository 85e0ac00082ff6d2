/*
 * Tests a house's detail page reached from the Houses tab, or opened directly with a house bean.
 * The page is a web view whose VR links open a VR fragment. The favourite button toggles its label
 * and sends the house id, or opens login when signed out. Other buttons dial the consultant, offer
 * WeChat sharing and open the appointment page. Filters are reset through HouseSearchTest before
 * each test, and the screen on top is read with FkViews.top, which skips fragments that have no
 * view.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.bean.HouseGtolistBean;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.Taps;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A house's detail page from the Houses tab: VR links, favourite, call, share, book a viewing. */
@RunWith(RobolectricTestRunner.class)
public class HouseDetailTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Filled in by openHouse so the tests can read the activity's top screen.
     */
    private MainActivity main;

    @Before
    public void resetFilters() {
        // Reuses HouseSearchTest's reset so filters saved by earlier tests do not change which
        // house comes first.
        new HouseSearchTest().resetFilters();
    }

    /** Houses tab > first house. */
    private View openHouse() throws Exception {
        // One-slot array used as an out-parameter, since housesTab returns the fragment and also
        // hands back the activity.
        MainActivity[] out = new MainActivity[1];
        HouseSearchFragment houses = HouseSearchTest.housesTab(backend, out);
        main = out[0];
        Taps.tap(HouseSearchTest.firstHouse(houses).findViewById(R.id.item));
        Backend.settle();
        // FkViews.top is used because it passes over Glide's viewless fragment.
        return FkViews.top(main).getView();
    }

    @Test
    public void rowOpensTheHousePageAndItsLinksOpenInTheVrPage() throws Exception { // K3
        View page = openHouse();
        assertTrue(FkViews.top(main) instanceof HouseWebViewFragment);
        WebView web = page.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("house/501/"));

        // Calls the client's URL hook directly, as a tap on a VR link would, and expects the VR
        // page to open.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://vr.housing-portal.example/501");
        Backend.settle();
        assertTrue(FkViews.top(main) instanceof VRWebViewFragment);
    }

    @Test
    public void favouriteTogglesTheHouse() throws Exception { // K4
        backend.ok("userFavor", "{}");
        View page = openHouse();
        TextView follow = page.findViewById(R.id.follow);
        assertEquals("收藏", follow.getText().toString());

        Taps.tap(follow);
        Backend.settle();
        String sent = backend.requestBody("userFavor");
        // The favourite request names the ROOM_GROUP type and house id 501.
        assertTrue(sent, sent.contains("\"business_type\":\"ROOM_GROUP\"") && sent.contains("\"business_id\":501"));
        assertEquals("已收藏", follow.getText().toString());
    }

    @Test
    public void aRefusedFavouriteAfterGoodOnesKeepsTheLabel() throws Exception { // K4
        backend.ok("userFavor", "{}");
        // The bean is built from JSON with only its id set, so the request carries 501.
        HouseGtolistBean house = new Gson().fromJson("{\"id\":501}", HouseGtolistBean.class);
        MainActivity main = Screens.main(Screens.tenant());
        TextView follow = Screens.open(main, HouseWebViewFragment.newInstance("https://m.housing-portal.example/house/501/null", house)).getView().findViewById(R.id.follow);
        Taps.tap(follow);
        Backend.settle();
        // A second tap turns the favourite off again, returning the label to its first text.
        Taps.tap(follow);
        Backend.settle();
        assertEquals("收藏", follow.getText().toString());

        // This reply carries a non-success status code, and its message is expected as a toast
        // while the label stays unchanged.
        backend.answer("userFavor", "{\"status_code\":\"OFF_SHELF\",\"message\":\"房源已下架\"}");
        Taps.tap(follow);
        Backend.settle();
        assertEquals("收藏", follow.getText().toString());
        assertEquals("房源已下架", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteWhenSignedOutOpensLogin() throws Exception { // K4
        MainActivity main = Screens.main(null);
        // An empty bean is enough here, because signed out the tap must open login before anything
        // is sent.
        HouseGtolistBean house = new HouseGtolistBean();
        View page = Screens.open(main, HouseWebViewFragment.newInstance("https://m.housing-portal.example/house/501/null", house)).getView();

        Taps.tap(page.findViewById(R.id.follow));
        Backend.settle();
        assertTrue(FkViews.top(main) instanceof LoginFragment);
        assertNull(backend.requestBody("userFavor"));
    }

    @Test
    public void askDialsTheConsultant() throws Exception { // K5
        Taps.tap(openHouse().findViewById(R.id.ask));
        // The ask button starts a dial intent with the consultant's number, not a direct call.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02112345678", dial.getData().toString());
    }

    @Test
    public void shareOffersWeChatAndReportsThatItCannotBeReached() throws Exception { // K6
        Taps.tap(openHouse().findViewById(R.id.share));
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("微信好友", shadowOf(chooser).getItems()[0].toString());
        // Picking the first chooser item ends in the failure toast, since WeChat cannot be reached
        // in the test.
        shadowOf(chooser).clickOnItem(0);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookAViewingOpensTheAppointmentPage() throws Exception { // K7
        Taps.tap(openHouse().findViewById(R.id.yuyuekanfang));
        Backend.settle();

        ClearFixWebViewFragment booking = (ClearFixWebViewFragment) FkViews.top(main);
        // The booking page receives APPOINTMENT as its second argument and a URL carrying the
        // house's city, type alias and project.
        assertEquals("APPOINTMENT", booking.getArguments().getString("key_data_second"));
        assertTrue(booking.getArguments().getString("key_data").contains("appointment/?city=2321&typealias=A&project=11"));
    }
}

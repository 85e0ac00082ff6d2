/*
 * Tests the community activity list, the participation record list and the activity H5 pages, each
 * opened directly on a main activity with Screens.open. Replies are queued on the Backend rule
 * before the screen opens, since the screens request them as they start. After a tap,
 * Backend.settle lets the resulting request and screen change finish before the top screen is
 * inspected. ACTIVITY holds one activity with id 12, and DETAIL points at that activity's H5 page.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Windows;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.Taps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Community activities (Room tab > Activities > More), my participation, and an activity's H5 detail. */
@RunWith(RobolectricTestRunner.class)
public class ActivityDetailTest {

    static final String ACTIVITY = "{\"activity_list\":[{\"id\":12,\"name\":\"读书会\",\"place\":\"一楼大厅\"}]}";
    /**
     * Because favor is false, the follow button starts unselected in
     * followSendsTheFavourAndMarksTheButton.
     */
    static final String DETAIL = "{\"detail_url\":\"https://h5.example/activity/12\",\"share_title\":\"读书会\",\"favor\":false}";

    @Rule
    public Backend backend = new Backend();

    // C16, C18
    @Test
    public void communityActivityRowOpensItsDetailPage() throws Exception {
        backend.ok("getRoomActivitiesList", ACTIVITY).ok("getActivitiesDetail", DETAIL);
        MainActivity main = Screens.main(Screens.tenant());
        CommunityActivitiesFragment list = Screens.open(main, new CommunityActivitiesFragment());

        RecyclerView rows = list.getView().findViewById(R.id.activities_rv);
        assertNotNull(Windows.withText(rows, "读书会"));
        assertNotNull(Windows.withText(rows, "一楼大厅"));
        Taps.tap(rows.getChildAt(0).findViewById(R.id.item_layout));
        Backend.settle();

        Fragment detail = Screens.top(main);
        assertTrue(detail instanceof CommunActivitiesWebViewFragment);
        // The detail request carries the row's numeric id, 12, as activity_id.
        assertTrue(backend.requestBody("getActivitiesDetail").contains("\"activity_id\":12"));
        WebView web = detail.getView().findViewById(R.id.webview);
        assertEquals("https://h5.example/activity/12", shadowOf(web).getLastLoadedUrl());
    }

    // C17
    @Test
    public void participationRecordListsMyActivities() throws Exception {
        // The empty room list makes the first screen show its empty view. The record list is
        // answered separately by getCommunityActivitiesList, so it still holds the one activity.
        backend.ok("getRoomActivitiesList", "{\"activity_list\":[]}")
                .ok("getCommunityActivitiesList", ACTIVITY);
        MainActivity main = Screens.main(Screens.tenant());
        CommunityActivitiesFragment list = Screens.open(main, new CommunityActivitiesFragment());
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.empty_data_view).getVisibility());

        Taps.tap(list.getView().findViewById(R.id.right_menu));
        Backend.settle();

        Fragment records = Screens.top(main);
        assertTrue(records instanceof ActivityParticipationRecordFragment);
        assertNotNull(Windows.withText(records.getView().findViewById(R.id.activities_rv), "读书会"));
    }

    // C18
    @Test
    public void followSendsTheFavourAndMarksTheButton() throws Exception {
        backend.ok("getActivitiesDetail", DETAIL).ok("userFavor", "{}");
        MainActivity main = Screens.main(Screens.tenant());
        // newInstance takes the activity id as a long; the page requests DETAIL for it when it
        // opens.
        CommunActivitiesWebViewFragment page = Screens.open(main, CommunActivitiesWebViewFragment.newInstance(12L));
        View follow = page.getView().findViewById(R.id.follow);
        assertTrue(!follow.isSelected());

        Taps.tap(follow);
        Backend.settle();

        String body = backend.requestBody("userFavor");
        assertTrue(body.contains("\"business_type\":\"ACTIVITY\""));
        assertTrue(body.contains("\"business_id\":12"));
        // After the userFavor request, whose body names ACTIVITY as the business type and 12 as
        // the id, the button is selected.
        assertTrue(follow.isSelected());
    }

    // C18
    @Test
    public void followSignedOutOpensLogin() throws Exception {
        backend.ok("getActivitiesDetail", DETAIL);
        // A null user opens the main activity signed out, so following leads to the login screen.
        MainActivity main = Screens.main(null);
        CommunActivitiesWebViewFragment page = Screens.open(main, CommunActivitiesWebViewFragment.newInstance(12L));

        Taps.tap(page.getView().findViewById(R.id.follow));
        Backend.settle();

        assertTrue(Screens.top(main) instanceof LoginFragment);
    }

    // C18
    @Test
    public void shareOffersWeChatFriendsAndMoments() throws Exception {
        backend.ok("getActivitiesDetail", DETAIL);
        MainActivity main = Screens.main(Screens.tenant());
        CommunActivitiesWebViewFragment page = Screens.open(main, CommunActivitiesWebViewFragment.newInstance(12L));

        Taps.tap(page.getView().findViewById(R.id.share_img));
        // The latest dialog is cast to AlertDialog to read its list; the first entry is the
        // friends target.
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(choose.isShowing());
        assertEquals("微信好友", choose.getListView().getAdapter().getItem(0));
    }

    // C19
    @Test
    public void legacySignUpPageLoadsTheSignUpH5() throws Exception {
        backend.ok("getActivitiesDetail", DETAIL);
        MainActivity main = Screens.main(Screens.tenant());
        // The registration page takes the H5 URL and the activity id. It loads that URL and still
        // requests the activity detail for id 12.
        ActivitiesRegistrationWebView page = Screens.open(main,
                ActivitiesRegistrationWebView.newInstance("https://h5.example/activity/12/enroll", 12L));

        assertEquals("活动报名", ((android.widget.TextView) page.getView().findViewById(R.id.title)).getText().toString());
        WebView web = page.getView().findViewById(R.id.webview);
        assertEquals("https://h5.example/activity/12/enroll", shadowOf(web).getLastLoadedUrl());
        assertTrue(backend.requestBody("getActivitiesDetail").contains("\"activity_id\":12"));
    }
}

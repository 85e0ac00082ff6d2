/*
 * Tests what follows a login and the prize pages. loggedIn registers the user answer, builds
 * MainActivity and posts LoginSuccessUpdateBrandEvent on the default EventBus. The user flags then
 * lead to a convention dialog, whose confirm sends consentConvention, or to a lottery dialog,
 * shown only when hasEvaluate returns a URL. The prize tests open My Prizes from the Me tab and
 * check the copy action. The last test opens PrizeWebViewFragment directly and checks the
 * androidAPP bridge is dropped once a page on another host loads.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Windows;
import com.ralnotor.bean.event.LoginSuccessUpdateBrandEvent;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.Taps;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** After login: the resident convention or the lottery; my prizes; the prize/lottery H5 page. */
@RunWith(RobolectricTestRunner.class)
public class PrizeAndConventionTest {

    /**
     * The lottery address used in the hasEvaluate answer and when opening the page directly; the
     * WebView must load exactly this string.
     */
    static final String LOTTERY = "https://h5.example/lottery?id=9";

    @Rule
    public Backend backend = new Backend();

    /** Signed in as this user, then the login event the sign-in screens post. */
    MainActivity loggedIn(String userJson) throws Exception {
        backend.ok("getUserInfo", userJson);
        MainActivity main = Screens.main(Screens.tenant());
        // The login event is what starts the after-login checks; the settle lets their requests
        // and dialogs finish.
        EventBus.getDefault().post(new LoginSuccessUpdateBrandEvent());
        Backend.settle();
        return main;
    }

    // C20
    @Test
    public void conventionToAgreeIsShownAndTheConsentSent() throws Exception {
        // Answered before login so the convention text is ready for the dialog.
        backend.ok("getConvention", "{\"result\":\"第一条 爱护公共设施。\"}");
        loggedIn("{\"user_id\":\"1001\",\"account_type\":\"PERSON_ACCOUNT\",\"appType\":\"BRAND_APARTMENT\",\"label_sign\":true,\"consent_convention\":true}");

        Dialog convention = ShadowDialog.getLatestDialog();
        assertTrue(convention.isShowing());
        assertEquals("第一条 爱护公共设施。", ((TextView) convention.findViewById(R.id.content)).getText().toString());
        Taps.tap(convention.findViewById(R.id.confirm));
        Backend.settle();

        assertTrue(!convention.isShowing());
        assertNotNull(backend.requestBody("consentConvention"));
        // With the convention to agree, the evaluation check is never requested.
        assertNull(backend.requestBody("hasEvaluate"));
    }

    // C21, C23
    @Test
    public void lotteryAfterAnEvaluationOpensTheLotteryPage() throws Exception {
        // An evaluation with a non-empty lottery_url is the case that shows the lottery dialog.
        backend.ok("hasEvaluate", "{\"evaluate_flag\":true,\"lottery_url\":\"" + LOTTERY + "\"}");
        MainActivity main = loggedIn("{\"user_id\":\"1001\",\"account_type\":\"PERSON_ACCOUNT\",\"appType\":\"BRAND_APARTMENT\",\"label_sign\":true}");

        Dialog lottery = ShadowDialog.getLatestDialog();
        assertTrue(lottery.isShowing());
        Taps.tap(lottery.findViewById(R.id.confirm));
        Backend.settle();

        Fragment page = Screens.top(main);
        assertTrue(page instanceof PrizeWebViewFragment);
        WebView web = page.getView().findViewById(R.id.webview);
        assertEquals(LOTTERY, shadowOf(web).getLastLoadedUrl());
    }

    // C21
    @Test
    public void noLotteryWithoutItsUrl() throws Exception {
        // An empty lottery_url: hasEvaluate is still asked, but no dialog is shown.
        backend.ok("hasEvaluate", "{\"evaluate_flag\":true,\"lottery_url\":\"\"}");
        loggedIn("{\"user_id\":\"1001\",\"account_type\":\"PERSON_ACCOUNT\",\"appType\":\"BRAND_APARTMENT\",\"label_sign\":true}");

        assertNotNull(backend.requestBody("hasEvaluate"));
        // A null latest dialog means no dialog was shown in this test.
        assertNull(ShadowDialog.getLatestDialog());
    }

    // C22
    @Test
    public void myPrizesListsThemAndCopiesARedeemCode() throws Exception {
        // Two prizes, the second with an empty coupon_number, which gets no redeem code to copy.
        backend.ok("getPrizeList", "{\"user_prize_record_dtos\":[{\"prize_name\":\"10元代金券\",\"coupon_number\":\"AB12CD\",\"amount\":\"10\",\"create_time\":\"1714540000000\"},"
                + "{\"prize_name\":\"谢谢参与\",\"coupon_number\":\"\"}]}");
        MeTab me = MeTab.open(backend, MeTab.PERSON);

        Fragment prizes = me.tap(R.id.my_prize_layout);
        assertTrue(prizes instanceof MyPrizeFragment);
        RecyclerView rows = prizes.getView().findViewById(R.id.my_prize_recyclerview);
        assertNotNull(Windows.withText(rows, "10元代金券"));
        // The code is shown after the "兑换码：" prefix.
        assertNotNull(Windows.withText(rows, "兑换码：AB12CD"));

        Taps.tap(rows.getChildAt(0).findViewById(R.id.go_copy));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the bare code, without the prefix.
        assertEquals("AB12CD", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // C22
    @Test
    public void prizeWithoutACodeCopiesNothing() throws Exception {
        backend.ok("getPrizeList", "{\"user_prize_record_dtos\":[{\"prize_name\":\"谢谢参与\",\"coupon_number\":\"\"}]}");
        Fragment prizes = MeTab.open(backend, MeTab.PERSON).tap(R.id.my_prize_layout);

        RecyclerView rows = prizes.getView().findViewById(R.id.my_prize_recyclerview);
        Taps.tap(rows.getChildAt(0).findViewById(R.id.go_copy));
        // A null latest toast means the copy of an empty code showed no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    // C23
    @Test
    public void lotteryPageKeepsItsBridgeOnlyOnItsOwnHost() throws Exception {
        MainActivity main = Screens.main(Screens.tenant());
        // Opened directly with the lottery address and null as the second argument.
        PrizeWebViewFragment page = Screens.open(main, PrizeWebViewFragment.newInstance(LOTTERY, null));
        WebView web = page.getView().findViewById(R.id.webview);
        assertEquals(LOTTERY, shadowOf(web).getLastLoadedUrl());
        // The androidAPP bridge is added while the page is on its own address.
        assertNotNull(shadowOf(web).getJavascriptInterface("androidAPP"));

        // The client's shouldOverrideUrlLoading is called directly, as a navigation to another
        // host would call it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/page");

        assertEquals("https://elsewhere.example/page", shadowOf(web).getLastLoadedUrl());
        // After loading the other host's page, the bridge is no longer registered.
        assertNull(shadowOf(web).getJavascriptInterface("androidAPP"));
    }
}

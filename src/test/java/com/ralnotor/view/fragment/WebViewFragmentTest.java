/*
 * Checks the web page screen that the Home tab's banners open, signed in as a tenant by signedIn.
 * openBanner stubs getHomeBannerDetail and opens the screen for banner id "7". The page's URL and
 * share text come from that answer. The tests then call the page's JS bridge, "androidAPP", as
 * page script would, and check the requests sent, the toasts shown, and whether the screen loaded
 * javascript:signUpSuccess() back into the page.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.settings.UserManager;
import com.ralnotor.Screens;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.web.JsBridge;
import com.ralnotor.Taps;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Banner and activity H5 pages, opened as the Home tab's banners open them, with the page's JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Rebuilt by signedIn before each test.
     */
    private MainActivity main;

    @Before
    public void signedIn() throws Exception {
        main = Screens.main(Screens.tenant());
    }

    /** A banner of the rebate home: its page comes from getHomeBannerDetail. */
    private WebViewFragment openBanner() throws Exception {
        // The answer carries the page URL the web view must load and the text used when sharing.
        backend.ok("getHomeBannerDetail", "{\"sharing_links\":\"https://m.housing-portal.example/banner/7\","
                + "\"sharing_copywriting\":\"春天来了，一起去市集\"}");
        return Screens.open(main, WebViewFragment.newInstance("", "7", 0L, "春日市集", true));
    }

    private static WebView webView(WebViewFragment page) {
        // The web view on which each test reads the last loaded URL and looks up the bridge.
        return page.getView().findViewById(R.id.webview);
    }

    @Test
    public void aBannerShowsItsPageWithAShareButton() throws Exception {
        // N4
        WebViewFragment page = openBanner();

        // The "7" passed to newInstance is sent to getHomeBannerDetail as the banner id.
        assertTrue(backend.requestBody("getHomeBannerDetail").contains("\"id\":\"7\""));
        assertEquals("春日市集", ((TextView) page.getView().findViewById(R.id.title)).getText().toString());
        assertEquals("https://m.housing-portal.example/banner/7", shadowOf(webView(page)).getLastLoadedUrl());
        View share = page.getView().findViewById(R.id.share_img);
        assertEquals(View.VISIBLE, share.getVisibility());

        Taps.tap(share);
        // With no WeChat installed in the test environment, tapping share only shows this toast.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCouponShareBannerOpensForASignedOutUser() throws Exception {
        // N4: signed out, the coupon page is loaded without a mobile number
        UserManager.getInstance().setUserInfo(null);
        // The sharing link is loaded as it is, with nothing appended for the missing user.
        backend.ok("getHomeBannerDetail", "{\"sharing_links\":\"https://m.housing-portal.example/coupon_share_info?id=1\"}");
        WebViewFragment page = Screens.open(main, WebViewFragment.newInstance("", "7", 0L, "优惠券", true));

        assertEquals("https://m.housing-portal.example/coupon_share_info?id=1", shadowOf(webView(page)).getLastLoadedUrl());
    }

    @Test
    public void thePageSignsUpThroughTheBridgeAndHearsBackOnSuccess() throws Exception {
        // N4
        WebViewFragment page = openBanner();
        backend.ok("getActivitiesCanEnroll", "{}");

        ((JsBridge) shadowOf(webView(page)).getJavascriptInterface("androidAPP")).signUp("12");
        // The sign-up request runs asynchronously, so the looper is settled before its effects are
        // checked.
        Backend.settle();

        // The string "12" from the page is sent as the number 12.
        assertTrue(backend.requestBody("getActivitiesCanEnroll").contains("\"activity_id\":12"));
        // Success is reported to the page by loading a javascript: URL, which is why it shows up
        // as the last loaded URL.
        assertEquals("javascript:signUpSuccess()", shadowOf(webView(page)).getLastLoadedUrl());
    }

    @Test
    public void aRefusedSignUpAfterAGoodOneTellsThePageNothingOfSuccess() throws Exception {
        // N4: the same page signs up twice
        WebViewFragment page = openBanner();
        JsBridge bridge = (JsBridge) shadowOf(webView(page)).getJavascriptInterface("androidAPP");
        backend.ok("getActivitiesCanEnroll", "{}");
        bridge.signUp("12");
        Backend.settle();
        assertEquals("javascript:signUpSuccess()", shadowOf(webView(page)).getLastLoadedUrl());

        webView(page).loadUrl("https://m.housing-portal.example/banner/8"); // the page goes on
        backend.answer("getActivitiesCanEnroll", "{\"status_code\":\"ENROLL_FULL\",\"message\":\"名额已满\"}");
        bridge.signUp("13");
        Backend.settle();

        assertEquals("https://m.housing-portal.example/banner/8", shadowOf(webView(page)).getLastLoadedUrl());
        assertEquals("名额已满", ShadowToast.getTextOfLatestToast());
        // Only the refusal showed a toast; the first sign-up that succeeded showed none.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void aRefusedSignUpShowsTheServerMessage() throws Exception {
        // N4
        WebViewFragment page = openBanner();
        // Stubbed with a refusal from the start, so the first sign-up already fails.
        backend.answer("getActivitiesCanEnroll", "{\"status_code\":\"ENROLL_FULL\",\"message\":\"报名人数已满\"}");

        ((JsBridge) shadowOf(webView(page)).getJavascriptInterface("androidAPP")).signUp("12");
        Backend.settle();

        assertEquals("报名人数已满", ShadowToast.getTextOfLatestToast());
        // The banner page is still the last URL, so signUpSuccess() was not called.
        assertEquals("https://m.housing-portal.example/banner/7", shadowOf(webView(page)).getLastLoadedUrl());
    }
}

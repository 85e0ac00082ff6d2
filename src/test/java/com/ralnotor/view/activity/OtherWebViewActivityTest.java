/*
 * Opens the check-in guide web page the way a signed-in tenant reaches it. Setup taps the guide
 * entry on the Home tab, checks that an OtherWebViewActivity intent was started, and builds that
 * activity from the same intent, so its extras arrive as the Home tab sends them. The tests then
 * read the URL the WebView loaded. They also call the page's WebViewClient directly with a scheme
 * link, once with the payment app's package installed in the shadow package manager and once
 * without it.
 */
package com.ralnotor.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.config.ApiConfig;
import com.ralnotor.storage.SpUtils;
import com.ralnotor.view.fragment.HomeFragment;
import com.ralnotor.view.fragment.MainFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The plain web page (here the check-in guide of the Home tab) that hands Alipay links to the Alipay app. */
@RunWith(RobolectricTestRunner.class)
public class OtherWebViewActivityTest {

    /**
     * This is the link passed to shouldOverrideUrlLoading. The installed-app test expects it back
     * unchanged as the data of the started view intent.
     */
    private static final String ALIPAY = "alipays://platformapi/startapp?appId=20000067";

    @Rule
    public Backend backend = new Backend();

    private OtherWebViewActivity page;

    @Before
    public void openTheCheckInGuide() throws Exception {
        // The guide URL is built from this host, the user id in the getUserInfo answer and the
        // stored apartment code. Changing any of the three changes the URL expected in
        // theCheckInGuideShowsItsPage.
        ApiConfig.BASE_URL = "https://m.housing-portal.example/";
        SpUtils.putString("apartment_code", "8602");
        backend.ok("getUserInfo", "{\"user_id\":\"1001\",\"account_type\":\"PERSON_ACCOUNT\"}");
        MainActivity main = Screens.main(Screens.tenant());
        MainFragment mainFragment = (MainFragment) main.getSupportFragmentManager()
                .findFragmentByTag(MainFragment.class.getCanonicalName());
        HomeFragment home = (HomeFragment) mainFragment.getChildFragmentManager()
                .findFragmentByTag(HomeFragment.class.getCanonicalName());
        Taps.tap(home.getView().findViewById(R.id.check_in_guide));

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OtherWebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The page is built from the captured intent rather than an empty one, so the title and
        // URL come from what the Home tab put in it.
        page = Robolectric.buildActivity(OtherWebViewActivity.class, intent).setup().get();
    }

    private WebView webView() {
        return page.findViewById(R.id.webview);
    }

    @Test
    public void theCheckInGuideShowsItsPage() {
        // N2
        assertEquals("帮助手册", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // Worked through: the host set in setup, then 1001 from getUserInfo, then guide, then
        // companyCode=8602 from the stored apartment_code.
        assertEquals("https://m.housing-portal.example/1001/guide?companyCode=8602", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void anAlipayLinkOpensTheAlipayApp() {
        // N2
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        // A PackageInfo that carries only the package name is enough for the page to find the app.
        // Without this line the link takes the toast path tested below.
        shadowOf(page.getPackageManager()).installPackage(alipay);

        // A true return means the WebView does not load the link itself and the page handles it
        // instead.
        assertTrue(shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), ALIPAY));

        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(ALIPAY, intent.getDataString());
    }

    @Test
    public void withoutAlipayTheLinkAsksToInstallIt() {
        // N2
        shadowOf(webView()).getWebViewClient().shouldOverrideUrlLoading(webView(), ALIPAY);

        // No package is installed in this test, so a toast is expected instead of a started
        // activity.
        assertEquals("请安装支付宝", ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Opens an activity's detail page by its id. The detail reply supplies the URL to load, and links
 * tapped inside the page load in the same web view. The page's JavaScript bridge signs the user up
 * for the activity, and the screen then reports success to the page by loading a script URL.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.web.JsBridge;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A community activity's detail page, as the activity lists open it, with the page's sign-up bridge. */
@RunWith(RobolectricTestRunner.class)
public class CommunActivitiesWebViewFragmentTest {

    @Rule
    public Backend backend = new Backend();


    @Test
    public void thePageSignsUpThroughTheBridge() throws Exception {
        // N5
        backend.ok("getActivitiesDetail", "{\"detail_url\":\"https://m.housing-portal.example/activity/12\","
                + "\"share_title\":\"读书会\"}")
                .ok("getActivitiesCanEnroll", "{}");
        MainActivity main = Screens.main(Screens.tenant());
        CommunActivitiesWebViewFragment page = Screens.open(main, CommunActivitiesWebViewFragment.newInstance(12L));
        WebView webView = page.getView().findViewById(R.id.webview);
        assertEquals("活动详情", ((TextView) page.getView().findViewById(R.id.title)).getText().toString());
        assertEquals("https://m.housing-portal.example/activity/12", shadowOf(webView).getLastLoadedUrl());
        // a link tapped in the page opens in it
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://m.housing-portal.example/activity/12/rules");
        assertEquals("https://m.housing-portal.example/activity/12/rules", shadowOf(webView).getLastLoadedUrl());

        ((JsBridge) shadowOf(webView).getJavascriptInterface("androidAPP")).signUp("12");
        Backend.settle();

        // The id is sent as the number 12.
        assertTrue(backend.requestBody("getActivitiesCanEnroll").contains("\"activity_id\":12"));
        // Success is reported to the page by loading javascript:signUpSuccess().
        assertEquals("javascript:signUpSuccess()", shadowOf(webView).getLastLoadedUrl());
    }
}

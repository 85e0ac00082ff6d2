/*
 * Robolectric tests for the web page activity, each building it from an intent with URL, TITLE
 * and, when given, CONTENT, then checking the title, the loaded URL and the share button. The
 * tests vary two inputs: whether a share text is passed, and whether a package named
 * com.tencent.mm is installed in the shadow package manager.
 */
package com.ralnotor.view.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The web page with WeChat share that the splash ad opens. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Builds, creates and resumes the activity through setup(). Passing null leaves the CONTENT
     * extra out entirely, which is how the test without a share button is set up.
     */
    private static WebViewActivity open(String content) {
        Intent intent = WebViewActivity.newIntent(RuntimeEnvironment.getApplication())
                .putExtra("URL", "https://m.housing-portal.example/act")
                .putExtra("TITLE", "春季活动");
        if (content != null) {
            intent.putExtra("CONTENT", content);
        }
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void theAdPageIsSharedToWeChat() throws Exception {
        // N1
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering the package with the shadow package manager makes WeChat count as installed.
        // Without it the tap gives the toast checked in the third test instead of the picker.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        WebViewActivity page = open("春天来了，一起去市集");

        assertEquals("春季活动", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("https://m.housing-portal.example/act",
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        View share = page.findViewById(R.id.share_img);
        assertEquals(View.VISIBLE, share.getVisibility());

        Taps.tap(share);
        // The share tap opens a list dialog whose first entry is the friends target.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("微信好友", picker.getListView().getAdapter().getItem(0));
    }

    @Test
    public void withoutShareTextThereIsNoShareButton() {
        // N1
        WebViewActivity page = open(null);

        assertEquals(View.GONE, page.findViewById(R.id.share_img).getVisibility());
    }

    @Test
    public void withoutWeChatSharingSaysSo() throws Exception {
        // N1
        WebViewActivity page = open("春天来了，一起去市集");

        Taps.tap(page.findViewById(R.id.share_img));
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }
}

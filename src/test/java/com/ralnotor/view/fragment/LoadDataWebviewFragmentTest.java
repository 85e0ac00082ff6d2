/*
 * Opens the face recognition screen, taps its agreement link and checks the HTML page that opens.
 * With an empty title in the answer the page shows 人脸认证服务协议, and the WebView is loaded as
 * text/html with a style block followed by the answer's content.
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
import com.ralnotor.Taps;
import com.ralnotor.view.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** An HTML text page: the face agreement of the face recognition screen. */
@RunWith(RobolectricTestRunner.class)
public class LoadDataWebviewFragmentTest {

    @Rule
    public Backend backend = new Backend();


    @Test
    public void theFaceAgreementShowsItsHtmlUnderTheDefaultTitle() throws Exception {
        // N6
        backend.ok("getFaceLivenessResult", "{\"title\":\"\",\"content\":\"<p>人脸信息仅用于身份核验</p>\"}");
        MainActivity main = Screens.main(Screens.tenant());
        FaceRecognitionFragment face = Screens.open(main, new FaceRecognitionFragment());

        Taps.tap(face.getView().findViewById(R.id.xieyi));
        Backend.settle();

        LoadDataWebviewFragment page = (LoadDataWebviewFragment) Screens.top(main);
        assertEquals("人脸认证服务协议", ((TextView) page.getView().findViewById(R.id.title)).getText().toString());
        // ShadowWebView records the last loadDataWithBaseURL call, so the test reads the data and
        // MIME type passed in without rendering anything.
        ShadowWebView.LoadDataWithBaseURL data =
                shadowOf((WebView) page.getView().findViewById(R.id.webview)).getLastLoadDataWithBaseURL();
        // The page puts its style block first and ends with the content exactly as sent.
        assertTrue(data.data.startsWith("<style>"));
        assertTrue(data.data.endsWith("<p>人脸信息仅用于身份核验</p>"));
        assertEquals("text/html", data.mimeType);
    }
}

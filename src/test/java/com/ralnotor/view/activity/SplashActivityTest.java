/*
 * Tests SplashActivity on runs after the first: before each test the GUIDE flag is set, the
 * channel is reset to PINXUAN and the user is signed out. Each test registers backend answers for
 * getHostUrl and getHelloInfo, builds the activity, and then waits with Backend.await until the
 * activity finishes or the ad timer appears. It reads the next started intents from the shadow
 * activity. The hosts and channel that the splash writes into the static ApiConfig and AppConfig
 * fields are read directly after it finishes.
 */
package com.ralnotor.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.config.ApiConfig;
import com.ralnotor.config.AppConfig;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.SpUtils;
import com.ralnotor.Taps;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The splash screen on later runs: launch channel, host lookup and the splash ad. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void laterRun() throws Exception {
        // With GUIDE true the splash skips the first-run privacy dialog.
        // thePrivacyLinkOpensThePolicyPage sets GUIDE back to false to reach that dialog.
        SpUtils.putBoolean("GUIDE", true);
        AppConfig.channel = "PINXUAN";
        // Clearing the user info keeps a sign-in left over from another test from changing the
        // path the splash takes.
        UserManager.getInstance().setUserInfo(null);
    }

    private SplashActivity start(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** A splash ad whose image is a local PNG, with a 3 s countdown and a target page. */
    private SplashActivity startWithAd() throws Exception {
        // The image is written to a TemporaryFolder file, so the ad's image_url is a file URI and
        // the picture loads without a network.
        File image = folder.newFile("ad.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        try (OutputStream stream = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        // The empty domain_names list leaves the hosts as they are. The hello info supplies the
        // duration of 3, the image, the target URL and the title that the ad tests check.
        backend.ok("getHostUrl", "{\"domain_names\":[]}")
                .ok("getHelloInfo", "{\"duration\":3,\"image_url\":\"" + Uri.fromFile(image)
                        + "\",\"jump_url\":\"https://m.housing-portal.example/act\",\"title\":\"春季活动\"}");
        SplashActivity splash = start(null);
        TextView timer = splash.findViewById(R.id.timer);
        // The timer becomes visible only once the ad shows, so waiting for it makes the later
        // reads and taps act on a shown ad.
        assertTrue("ad shown", Backend.await(() -> timer.getVisibility() == View.VISIBLE));
        return splash;
    }

    @Test
    public void aLejuappLinkSetsTheChannelAndBackIsIgnored() throws Exception {
        // A1
        SplashActivity splash = start(new Intent(Intent.ACTION_VIEW, Uri.parse("lejuapp://open")));
        // The lejuapp view intent turns the PINXUAN channel set in laterRun into PINXUAN2.
        assertEquals("PINXUAN2", AppConfig.channel);

        splash.onBackPressed();
        // Back is swallowed: the activity does not start finishing.
        assertFalse(splash.isFinishing());
    }

    @Test
    public void thePrivacyLinkOpensThePolicyPage() throws Exception {
        // A2 (first run), L7
        SpUtils.putBoolean("GUIDE", false);
        ApiConfig.BASE_URL = "https://m.housing-portal.example/";
        SplashActivity splash = start(null);

        TextView link = ShadowDialog.getLatestDialog().findViewById(R.id.yinsixieyi);
        Spanned text = (Spanned) link.getText();
        // subSequence(11, 21) covers the ten characters of the quoted policy name, which must
        // begin at index 11 of the dialog text. Any text added before it moves the name and fails
        // this check.
        assertEquals("《安家宝隐私权政策》", text.subSequence(11, 21).toString());
        // The first ClickableSpan in the text is taken as the policy link, so the policy link must
        // stay the first span.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);

        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // Worked through: the BASE_URL set above plus policy/new.
        assertEquals("https://m.housing-portal.example/policy/new", page.getStringExtra("URL"));
        assertEquals("隐私政策", page.getStringExtra("TITLE"));
    }

    @Test
    public void hostsComeFromTheApartmentCode() throws Exception {
        // A3
        SpUtils.putString("apartment_code", "8602");
        backend.ok("getHostUrl", "{\"domain_names\":[{\"pms\":\"https://api.tenant.example/\"},"
                + "{\"loginH5\":\"https://h5.tenant.example/\"}]}");
        SplashActivity splash = start(null);
        // The lookup answers asynchronously, so the test waits for the splash to finish before it
        // reads the hosts.
        assertTrue(Backend.await(splash::isFinishing));

        // The stored apartment code 8602 is sent in the lookup as company_code.
        assertTrue(backend.requestBody("getHostUrl").contains("\"company_code\":\"8602\""));
        // The pms entry becomes baseUrl and the loginH5 entry becomes BASE_URL, each read from its
        // own object in domain_names.
        assertEquals("https://api.tenant.example/", ApiConfig.baseUrl);
        assertEquals("https://h5.tenant.example/", ApiConfig.BASE_URL);
    }

    @Test
    public void aFailedHostLookupFallsBackToTheBuiltInHosts() throws Exception {
        // A3: no answer from the server (HTTP 404)
        ApiConfig.BASE_URL = "https://h5.tenant.example/";
        SplashActivity splash = start(null);
        assertTrue(Backend.await(splash::isFinishing));

        // BASE_URL was set to the tenant host above. Finding the housing-portal host here shows
        // that the fallback overwrites it instead of keeping the earlier value.
        assertEquals("https://api.housing-portal.example/", ApiConfig.baseUrl);
        assertEquals("https://m.housing-portal.example/", ApiConfig.BASE_URL);
        // no splash ad either: straight to the main page
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAdCountsDownThenOpensTheMainPage() throws Exception {
        // A5
        SplashActivity splash = startWithAd();
        TextView timer = splash.findViewById(R.id.timer);
        // startWithAd sends a duration of 3, and the timer read just after it turns visible
        // already shows 2s. Changing when the first tick lands relative to the timer becoming
        // visible breaks this check.
        assertEquals("跳过  2s", timer.getText().toString());

        // Without a tap, the countdown runs out and the splash finishes by itself.
        assertTrue(Backend.await(splash::isFinishing));
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingTheAdOpensItsPageOverTheMainPage() throws Exception {
        // A5
        SplashActivity splash = startWithAd();
        Taps.tap(splash.findViewById(R.id.welcome_bg));
        // A tap on the picture finishes the splash at once, without waiting for the countdown.
        assertTrue(splash.isFinishing());
        ShadowActivity shadow = shadowOf(splash);
        // started together, the page on top: the latest first
        Intent page = shadow.getNextStartedActivity();
        // Intents come off the shadow newest first, so the ad page comes out before the main page
        // it lies over.
        Intent main = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://m.housing-portal.example/act", page.getStringExtra("URL"));
        assertEquals("春季活动", page.getStringExtra("TITLE"));
    }

    @Test
    public void skippingTheAdOpensTheMainPageAtOnce() throws Exception {
        // A5
        SplashActivity splash = startWithAd();
        // The timer view also serves as the skip button.
        Taps.tap(splash.findViewById(R.id.timer));
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A skip starts only the main page: no second intent follows.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }
}

/*
 * Runs the launch path end to end on a fixed 360 by 640 dp xhdpi screen. SplashActivity is built
 * with backend answers, and the test waits until the splash finishes. follow then builds
 * MainActivity from the intent the splash started. The later-run test checks the Home tab fragment
 * and the login page laid over it, and draws the window into a PNG. The first-run tests drive the
 * privacy dialog through its buttons and check the dialog or activity that comes next.
 */
package com.ralnotor.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.config.AppConfig;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.SpUtils;
import com.ralnotor.view.fragment.LoginFragment;
import com.ralnotor.view.fragment.MainFragment;
import com.ralnotor.view.fragment.RebateHomeFragment;
import com.ralnotor.Taps;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start as the launcher does it: SplashActivity with the backend stand-in, on to MainActivity with the Home tab
 * (signed out: the login page over it).
 * Also the README's start command: it saves the screen reached as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Fails with a message when the splash started nothing or started another screen. Otherwise it
     * builds MainActivity from the started intent itself, so the intent's extras reach the main
     * page.
     */
    static MainActivity follow(Intent intent) {
        assertNotNull("nothing was started", intent);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void laterRunGoesFromSplashToTheHomeTab() throws Exception {
        // A1, A5 (no ad image: straight to Main)
        SpUtils.putBoolean("GUIDE", true);
        AppConfig.channel = "PINXUAN";
        UserManager.getInstance().setUserInfo(null);
        // The hello info has a duration but no image_url, so the splash goes to Main without
        // showing an ad.
        backend.ok("getHostUrl", "{\"domain_names\":[]}")
                .ok("getHelloInfo", "{\"duration\":3}");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(Backend.await(splash::isFinishing));
        MainActivity main = follow(shadowOf(splash).getNextStartedActivity());

        Fragment mainFragment = main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getCanonicalName());
        assertNotNull(mainFragment);
        // On this channel the Home tab is a RebateHomeFragment, found in MainFragment's child
        // fragment manager under its canonical class name as the tag.
        Fragment home = mainFragment.getChildFragmentManager().findFragmentByTag(RebateHomeFragment.class.getCanonicalName());
        assertTrue("home tab shown", home != null && home.isVisible());
        assertTrue(main.findViewById(R.id.layout_main).isSelected());

        // Signed out on the PINXUAN channel, the home tab asks for a login first: the login page lies over it.
        Backend.settle();
        assertTrue(Screens.top(main) instanceof LoginFragment);
        assertNotNull(main.findViewById(R.id.mobile_number));
        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which the Config qualifiers fix.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The shot.file system property picks the output path, with target/start.png when it is
        // unset. FileOutputStream needs the parent folder to exist already.
        File out = new File(System.getProperty("shot.file", "target/start.png"));
        try (OutputStream stream = new FileOutputStream(out)) {
            // compress returns false when the PNG cannot be written, so a failed shot fails the
            // test.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream));
        }
    }

    @Test
    public void firstRunAcceptsThePrivacyTermsThenShowsTheGuideOverMain() throws Exception {
        // A2, A3, A4
        backend.ok("getHostUrl", "{\"domain_names\":[{\"pms\":\"https://api.housing-portal.example/\"}]}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        android.app.Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // Accepting the terms lets the splash continue with the host lookup and then on to the
        // guide.
        Taps.tap(privacy.findViewById(R.id.confirm));
        assertTrue(Backend.await(splash::isFinishing));

        // After acceptance on a first run, the next screen is GuideActivity rather than
        // MainActivity.
        Intent guide = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        // A recorded body shows the host lookup was sent after the terms were accepted.
        assertNotNull(backend.requestBody("getHostUrl"));
    }

    @Test
    public void firstRefusalAsksAgain() throws Exception {
        // A2 (a second refusal ends the process: System.exit, not testable here)
        Robolectric.buildActivity(SplashActivity.class).setup();
        android.app.Dialog privacy = ShadowDialog.getLatestDialog();
        // butongyi is the refusal button of the privacy dialog.
        Taps.tap(privacy.findViewById(R.id.butongyi));
        android.app.Dialog auth = ShadowDialog.getLatestDialog();
        // The dialog shown next must be a new one, not the privacy dialog again.
        assertTrue(auth != privacy && auth.isShowing());
        assertNotNull(auth.findViewById(R.id.content));
    }
}

/*
 * Robolectric tests cover the settings screen, which openSettings reaches as a user does: it taps
 * the Me tab's user area and then System settings, with getUserInfo stubbed along the way. Before
 * every test, signedIn clears any brand detail kept in UserManager and opens a tenant's main
 * screen, so brand state from one test does not reach another. Each test then checks one setting:
 * the version text, the fast-click gate on About, clearing the cache after a confirmation, the
 * notification switch, the official-account panel with its clipboard copy, and the user agreement
 * page.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.bean.response.BrandDetailBean;
import com.ralnotor.config.ApiConfig;
import com.ralnotor.settings.UserManager;
import com.ralnotor.view.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, opened as a person does: Me tab > System settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    /**
     * Canned getUserInfo body for a person account with user id 1001.
     */
    static final String USER = "{\"user_id\":\"1001\",\"account_type\":\"PERSON_ACCOUNT\",\"user_phone\":\"13800138000\","
            + "\"person_name\":\"张三\"}";

    @Rule
    public Backend backend = new Backend();

    private MainActivity main;

    /** Me tab > System settings. */
    static SettingFragment openSettings(Backend backend, MainActivity main) throws Exception {
        backend.ok("getUserInfo", USER);
        Taps.tap(main.findViewById(R.id.layout_user));
        Backend.settle();
        Taps.tap(main.findViewById(R.id.system_settings_layout));
        Backend.settle();
        return (SettingFragment) Screens.top(main);
    }

    @Before
    public void signedIn() throws Exception {
        // UserManager.getInstance returns shared state that outlives a test, so the brand detail
        // set by the official-account test is cleared here.
        UserManager.getInstance().setBrandDetail(null);
        main = Screens.main(Screens.tenant());
    }

    @Test
    public void settingsShowTheAppVersion() throws Exception {
        // L1
        SettingFragment settings = openSettings(backend, main);

        View view = settings.getView();
        assertEquals("系统设置", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals("V2.6.5", ((TextView) view.findViewById(R.id.version_info)).getText().toString());
    }

    @Test
    public void aSecondTapWithinTheDebounceOpensNothingMore() throws Exception {
        // L5 through the fast-click gate: two quick taps open one About page, a later tap opens another
        SettingFragment settings = openSettings(backend, main);
        View about = settings.getView().findViewById(R.id.about_layout);
        // Taps.tap starts past the fast-click gate, so this first tap opens one About page.
        Taps.tap(about);
        // the second, quick tap as a touch (each Taps.tap starts past the fast-click gate)
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same moment form a click that comes too soon after the first
        // tap, so the gate must swallow it.
        about.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        about.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        Backend.settle();
        // Counting fragments, rather than checking the top screen, also catches a second page
        // stacked underneath.
        assertEquals(1, countAboutPages());

        // Taps.tap again starts past the gate, so this later tap opens a second About page and the
        // count becomes 2.
        Taps.tap(about);
        Backend.settle();
        assertEquals(2, countAboutPages());
    }

    /**
     * Counts every AboutWeFragment the activity holds, so a duplicate is found wherever it sits in
     * the stack.
     */
    private int countAboutPages() {
        int pages = 0;
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AboutWeFragment) {
                pages++;
            }
        }
        return pages;
    }

    @Test
    public void clearingTheCacheAsksFirstThenEmptiesIt() throws Exception {
        // L2
        File cached = new File(main.getCacheDir(), "page.html");
        // A 2048-byte file in the cache directory gives the cache a non-zero size and something to
        // delete.
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingFragment settings = openSettings(backend, main);

        Taps.tap(settings.getView().findViewById(R.id.clear_cache_layout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定清除本地缓存？", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // The file must still exist while the dialog waits, which shows that nothing is deleted
        // before confirmation.
        assertTrue(cached.exists());

        Taps.tap(dialog.findViewById(R.id.confirm));
        assertFalse(dialog.isShowing());
        // Await polls for the success toast before the file and the size label are checked. The
        // label must then read 0B.
        assertTrue(Backend.await(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(cached.exists());
        assertEquals("0B", ((TextView) settings.getView().findViewById(R.id.cache_count)).getText().toString());
    }

    @Test
    public void theNotificationSwitchOpensTheSystemSettingsOfTheApp() throws Exception {
        // L3
        SettingFragment settings = openSettings(backend, main);
        View flag = settings.getView().findViewById(R.id.open_notification_flag);
        // The state before the tap is kept so the test holds whichever way the switch starts.
        boolean before = flag.isSelected();

        Taps.tap(settings.getView().findViewById(R.id.open_notification_layout));

        assertEquals(!before, flag.isSelected());
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Besides toggling the flag, the tap starts the system app-details settings for this
        // package.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", intent.getAction());
        assertEquals("package:com.ralnotor", intent.getDataString());
    }

    @Test
    public void theOfficialAccountIsShownAndItsNameCopied() throws Exception {
        // L4 (opened with a brand that has an account)
        UserManager.getInstance().setBrandDetail(new Gson().fromJson(
                "{\"qrcode\":\"https://img.housing-portal.example/qr.png\",\"wchat_name\":\"悦居生活\"}", BrandDetailBean.class));
        // Opened directly, because the brand with a QR code and account name has to be set before
        // the fragment reads it.
        SettingFragment settings = Screens.open(main, new SettingFragment());
        View view = settings.getView();
        // The copy button stays hidden until the follow panel is opened.
        assertFalse(view.findViewById(R.id.sure).isShown());

        Taps.tap(view.findViewById(R.id.follow_weChat_layout));
        assertTrue(view.findViewById(R.id.qrcode).isShown());
        assertEquals("悦居生活", ((TextView) view.findViewById(R.id.gongzhonghao)).getText().toString());

        // Tapping sure copies the account name to the clipboard and hides the follow panel.
        Taps.tap(view.findViewById(R.id.sure));
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                main.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("悦居生活", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.follow_wechat_view).getVisibility());
    }

    @Test
    public void theUserAgreementOpensAsATypedWebPage() throws Exception {
        // L7
        ApiConfig.baseUrl = "https://api.housing-portal.example/";
        // ApiConfig.baseUrl is static and is set before opening, so the agreement URL is built
        // from it as the base plus policy/user.
        SettingFragment settings = openSettings(backend, main);

        Taps.tap(settings.getView().findViewById(R.id.yonghuxieyi));
        Backend.settle();

        ClearFixWebViewFragment page = (ClearFixWebViewFragment) Screens.top(main);
        View view = page.getView();
        assertEquals("用户服务协议", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals("https://api.housing-portal.example/policy/user",
                shadowOf((android.webkit.WebView) view.findViewById(R.id.webview)).getLastLoadedUrl());
        // The agreement page is shown without its bottom layout.
        assertEquals(View.GONE, view.findViewById(R.id.buttom_layout).getVisibility());
    }
}

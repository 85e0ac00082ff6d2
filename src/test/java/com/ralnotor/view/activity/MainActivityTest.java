/*
 * Builds MainActivity through Screens.main with the Backend rule answering its calls, then checks
 * the startup login, the update dialog, a recheck after a connectivity broadcast, the back key,
 * and key_data paths passed to onNewIntent. Tabs are found in MainFragment's child fragment
 * manager by canonical class name. shellDefaults resets the saved apartment code and two static
 * AppConfig flags before each test, because saved and static values outlive a test instance.
 */
package com.ralnotor.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.bean.event.LoginSuccessUpdateBrandEvent;
import com.ralnotor.config.AppConfig;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.SpUtils;
import com.ralnotor.view.fragment.HomeFragment;
import com.ralnotor.view.fragment.HouseSearchFragment;
import com.ralnotor.view.fragment.MainFragment;
import com.ralnotor.view.fragment.SettingFragment;
import com.ralnotor.view.fragment.UserFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shell: start, update check, network state, back key and deep links to a tab. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Forced-upgrade answer used by two tests; its describe text is what the dialog's title must
     * show.
     */
    private static final String FORCE = "{\"upgrade\":\"FORCE\",\"apk_url\":\"https://dl.housing-portal.example/app.apk\","
            + "\"describe\":\"修复了已知问题\"}";

    @Rule
    public Backend backend = new Backend();

    @Before
    public void shellDefaults() {
        // An empty apartment code is the default; the back-key test sets its own.
        SpUtils.putString("apartment_code", "");
        AppConfig.tabSwitchFlag = false;
        AppConfig.skipHouseSearchRedirect = false;
    }

    private static MainFragment mainFragment(MainActivity main) {
        return (MainFragment) main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getCanonicalName());
    }

    private static Fragment tab(MainActivity main, Class<?> type) {
        return mainFragment(main).getChildFragmentManager().findFragmentByTag(type.getCanonicalName());
    }

    @Test
    public void theShellHoldsTheMainPageAndSignsInAgainSilently() throws Exception {
        // A6
        MainActivity main = Screens.main(null);

        assertNotNull(mainFragment(main));
        assertNotNull(UserManager.getInstance().getReactInstanceManager());
        // With no user, the startup login is still sent, and its body ends with an empty
        // biz_request.
        assertTrue(backend.requestBody("login").endsWith("\"biz_request\":{}}"));
    }

    @Test
    public void aForcedUpdateShowsOnlyTheUpgradeButtonWhichOpensTheApkLink() throws Exception {
        // A10
        backend.ok("updateVersion", FORCE);
        MainActivity main = Screens.main(Screens.tenant());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("修复了已知问题", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // For a forced update the cancel button is gone, so confirm is the only way out of the
        // dialog.
        assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());
        // The update request must carry ANDROID as app_type.
        assertTrue(backend.requestBody("updateVersion").contains("\"app_type\":\"ANDROID\""));

        Taps.tap(dialog.findViewById(R.id.confirm));
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://dl.housing-portal.example/app.apk", browser.getDataString());
        assertEquals("已复制更新链接，如未自动跳转到浏览器请手动至浏览器下载更新", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noUpgradeShowsNoDialog() throws Exception {
        // A10
        backend.ok("updateVersion", "{\"upgrade\":\"NONE\",\"apk_url\":\"https://dl.housing-portal.example/app.apk\"}");
        Screens.main(Screens.tenant());

        assertNotNull(backend.requestBody("updateVersion"));
        // NONE must show no dialog at all, even though an apk_url is present.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aReconnectChecksForAnUpdateAgain() throws Exception {
        // A11 (→ A10)
        backend.ok("updateVersion", "{\"upgrade\":\"NONE\"}");
        MainActivity main = Screens.main(Screens.tenant());
        assertNull(ShadowDialog.getLatestDialog());

        // This answer replaces the first one before the broadcast, so the recheck sees FORCE.
        backend.ok("updateVersion", FORCE);
        // A CONNECTIVITY_ACTION broadcast alone must start a new update check.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Backend.settle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
    }

    @Test
    public void backFromTheHousesTabReturnsToTheHomeTab() throws Exception {
        // A12
        SpUtils.putString("apartment_code", "8602");
        // The apartment code and these two answers let the home tab show its recommended-property
        // entry once the brand event arrives.
        backend.ok("getAppModelShow", "{\"show_housing_recommend\":true}")
                .ok("getHomeRecommend", "{\"room_groups\":[{\"id\":77},{\"id\":78}]}");
        MainActivity main = Screens.main(Screens.tenant());
        EventBus.getDefault().post(new LoginSuccessUpdateBrandEvent()); // as a login does: the home shows recommended houses
        Backend.settle();
        Taps.tap(tab(main, HomeFragment.class).getView().findViewById(R.id.recommended_property));
        assertTrue(tab(main, HouseSearchFragment.class).isVisible());

        // No settle follows, so the switch back to the home tab must happen within onBackPressed.
        main.onBackPressed();

        assertTrue(tab(main, HomeFragment.class).isVisible());
        assertFalse(tab(main, HouseSearchFragment.class).isVisible());
        assertFalse(main.isFinishing());
    }

    @Test
    public void backClosesTheTopScreenFirstThenLeaves() throws Exception {
        // A12
        MainActivity main = Screens.main(Screens.tenant());
        Screens.open(main, new SettingFragment());

        // The first back pops SettingFragment; settle lets that finish before the top is checked.
        main.onBackPressed();
        Backend.settle();
        assertTrue(Screens.top(main) instanceof MainFragment);
        assertFalse(main.isFinishing());

        // With only MainFragment left, back finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewIntentWithAPathOpensThatTab() throws Exception {
        // A13
        MainActivity main = Screens.main(Screens.tenant());

        // The first path segment, UserFragment's canonical name, selects the tab, which must show
        // and have its bottom entry selected.
        main.onNewIntent(new Intent(main, MainActivity.class)
                .putExtra("key_data", UserFragment.class.getCanonicalName() + "/detail"));

        assertTrue(tab(main, UserFragment.class).isVisible());
        assertTrue(main.findViewById(R.id.layout_user).isSelected());
    }

    @Test(expected = IllegalArgumentException.class)
    public void anUnknownTabInThePathIsRejected() throws Exception {
        // A13
        MainActivity main = Screens.main(Screens.tenant());

        // A first segment that names no tab must throw IllegalArgumentException out of
        // onNewIntent.
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("key_data", "NoSuchTab/x"));
    }
}

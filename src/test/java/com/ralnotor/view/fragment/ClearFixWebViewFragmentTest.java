/*
 * Checks the typed web page screen in three cases: the INVITE page reached from the Me tab by a
 * tenant with a room, the same page opened signed out, and a page with an empty type. BASE_URL is
 * reset before each test so loaded URLs can be compared as full strings. The assertions read the
 * title, the action button, the web view's last loaded URL and its settings.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.config.ApiConfig;
import com.ralnotor.view.activity.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The typed H5 page with its action button (here the INVITE page of the Me tab). */
@RunWith(RobolectricTestRunner.class)
public class ClearFixWebViewFragmentTest {

    @Rule
    public Backend backend = new Backend();

    @Before
    public void h5Host() {
        // A static field, so once set this host is seen by every test in the run.
        ApiConfig.BASE_URL = "https://m.housing-portal.example/";
    }

    /**
     * Looks up a TextView in the page's root view.
     */
    private static TextView text(ClearFixWebViewFragment page, int id) {
        return page.getView().findViewById(id);
    }

    @Test
    public void theInvitePageOfTheMeTabShowsItsButtonForATenantWithARoom() throws Exception {
        // N3, L6
        backend.ok("getUserInfo", SettingFragmentTest.USER)
                .ok("getRoomInfo", "{\"lease_id\":\"L1\",\"room_id\":\"R1\",\"room_name\":\"301\"}");
        MainActivity main = Screens.main(Screens.tenant());
        // layout_user opens the Me tab, whose invite row then opens the page.
        Taps.tap(main.findViewById(R.id.layout_user));
        Backend.settle();
        Taps.tap(main.findViewById(R.id.invite_friends_layout));
        Backend.settle();

        ClearFixWebViewFragment page = (ClearFixWebViewFragment) Screens.top(main);
        assertEquals("邀请好友", text(page, R.id.title).getText().toString());
        TextView button = text(page, R.id.reservation);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("邀请好友", button.getText().toString());
        // The page URL is BASE_URL plus "invite".
        assertEquals("https://m.housing-portal.example/invite",
                shadowOf((WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl());

        Taps.tap(button);
        // In the test environment, tapping the button ends with this toast.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedOutTheInviteButtonAsksForALogin() throws Exception {
        // L6, N3
        MainActivity main = Screens.main(null);
        // Opened directly while signed out, with type INVITE.
        ClearFixWebViewFragment page = Screens.open(main,
                ClearFixWebViewFragment.newInstance(ApiConfig.BASE_URL + "invite", "INVITE"));

        Taps.tap(text(page, R.id.reservation));
        Backend.settle();

        // Instead of acting, the button sends a signed-out user to the login screen.
        assertTrue(Screens.top(main) instanceof LoginFragment);
    }

    @Test
    public void anUntypedPageGetsNoSettingsAndNoButton() throws Exception {
        // N3
        MainActivity main = Screens.main(Screens.tenant());
        // An empty type gives an untyped page.
        ClearFixWebViewFragment page = Screens.open(main,
                ClearFixWebViewFragment.newInstance("https://m.housing-portal.example/news", ""));

        WebView webView = page.getView().findViewById(R.id.webview);
        assertEquals("https://m.housing-portal.example/news", shadowOf(webView).getLastLoadedUrl());
        // Without a type, JavaScript stays off and the button bar is gone.
        assertFalse(webView.getSettings().getJavaScriptEnabled());
        assertEquals(View.GONE, page.getView().findViewById(R.id.buttom_layout).getVisibility());
    }
}

/*
 * Exercises MainFragment's bottom bar inside a MainActivity started by Screens.main, looking up
 * each tab as a child fragment tagged with its class's canonical name. Tests cover switching tabs
 * and picking the home tab from the stored apartment code. Others cover the Room tab's outcomes:
 * RoomTabFragment, an access dialog, CompanyRoomTabFragment, or a login screen. The last runs a
 * full password login that updates the stored token, the bar and the home menu. The @Before resets
 * apartment_code so each test starts from the same stored value.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.SpUtils;
import com.ralnotor.view.activity.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The bottom bar: tabs, the Home variant, the Room tab's gate and the sync after a login. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    @Rule
    public Backend backend = new Backend();

    @Before
    public void rebateApartment() {
        // An empty code is expected to give RebateHomeFragment, as theBottomBarSwitchesTabs
        // asserts; SpUtils storage is shared, so a value left by another test would change which
        // home appears.
        SpUtils.putString("apartment_code", "");
    }

    /**
     * Returns null when the tab was never added to MainFragment's child manager, which several
     * tests assert on to show a screen was not created at all.
     */
    private static Fragment tab(MainActivity main, Class<?> type) {
        Fragment mainFragment = main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getCanonicalName());
        return mainFragment.getChildFragmentManager().findFragmentByTag(type.getCanonicalName());
    }

    @Test
    public void theBottomBarSwitchesTabs() throws Exception {
        // A7
        MainActivity main = Screens.main(Screens.tenant());
        assertTrue(tab(main, RebateHomeFragment.class).isVisible());

        Taps.tap(main.findViewById(R.id.layout_pingtai));
        assertTrue(tab(main, PingTaiFragment.class).isVisible());
        assertFalse(tab(main, RebateHomeFragment.class).isVisible());
        // The bar item's selected state is checked alongside the visible fragment; the next tap
        // checks the earlier item is deselected.
        assertTrue(main.findViewById(R.id.layout_pingtai).isSelected());

        Taps.tap(main.findViewById(R.id.layout_user));
        assertTrue(tab(main, UserFragment.class).isVisible());
        assertFalse(main.findViewById(R.id.layout_pingtai).isSelected());
    }

    @Test
    public void anApartmentCodeOtherThan8601ShowsTheTenantHome() throws Exception {
        // A7
        SpUtils.putString("apartment_code", "8602");
        // 8602 is not 8601, so the tenant HomeFragment is added and RebateHomeFragment never is,
        // hence null rather than hidden.
        MainActivity main = Screens.main(Screens.tenant());

        assertTrue(tab(main, HomeFragment.class).isVisible());
        assertNull(tab(main, RebateHomeFragment.class));
    }

    @Test
    public void theRoomTabOpensWithAccess() throws Exception {
        // A8
        backend.ok("getRoomAccess", "{\"access\":true}");
        MainActivity main = Screens.main(Screens.tenant());

        Taps.tap(main.findViewById(R.id.layout_root));
        // settle lets the getRoomAccess reply arrive and the tab change happen before the checks.
        Backend.settle();

        assertTrue(tab(main, RoomTabFragment.class).isVisible());
        assertTrue(main.findViewById(R.id.layout_root).isSelected());
    }

    @Test
    public void withoutAccessTheRoomTabShowsTheExclusiveServiceDialog() throws Exception {
        // A8
        backend.ok("getRoomAccess", "{\"access\":false}");
        MainActivity main = Screens.main(Screens.tenant());

        Taps.tap(main.findViewById(R.id.layout_root));
        Backend.settle();

        // The access dialog is the newest dialog Robolectric recorded; its haode button must
        // dismiss it, and RoomTabFragment was never created.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("好的", ((TextView) dialog.findViewById(R.id.haode)).getText().toString());
        assertNull(tab(main, RoomTabFragment.class));
        Taps.tap(dialog.findViewById(R.id.haode));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aCompanyAccountGoesStraightToTheCompanyRoomTab() throws Exception {
        // A8
        UserInfo company = Screens.tenant();
        // Only account_type changes on the tenant user, and that routes the tap to
        // CompanyRoomTabFragment with no getRoomAccess request.
        company.setAccount_type("COMAPNY_ACCOUNT");
        MainActivity main = Screens.main(company);

        Taps.tap(main.findViewById(R.id.layout_root));
        Backend.settle();

        assertTrue(tab(main, CompanyRoomTabFragment.class).isVisible());
        assertNull(backend.requestBody("getRoomAccess"));
    }

    @Test
    public void signedOutTheRoomTabAsksForALogin() throws Exception {
        // A8
        MainActivity main = Screens.main(null);
        // The screen on top before the tap; the later check demands a different LoginFragment, so
        // one already showing for the signed-out start cannot pass the test.
        Fragment before = Screens.top(main);

        Taps.tap(main.findViewById(R.id.layout_root));
        Backend.settle();

        Fragment top = Screens.top(main);
        assertTrue(top instanceof LoginFragment && top != before);
        assertNull(tab(main, RoomTabFragment.class));
    }

    @Test
    public void aPasswordLoginStoresTheUserAndSyncsTheBarTheHomeAndTheConvention() throws Exception {
        // A9, through the login page that the tenant home opens for a signed-out start
        SpUtils.putString("apartment_code", "1234");
        MainActivity main = Screens.main(null);
        // With apartment code 1234 and no user, the signed-out start leaves a LoginFragment on
        // top, which the test fills in directly.
        LoginFragment login = (LoginFragment) Screens.top(main);
        // Answers each request the login sets off: an empty host list, login with token tok-1001
        // and user 1001 with consent_convention and label_sign set, a brand name, label percentage
        // 80, show_housing_recommend, the convention text and an empty menu list.
        backend.ok("getHostUrl", "{\"domain_names\":[]}")
                .ok("login", "{\"token\":\"tok-1001\",\"user_info_dto\":{\"user_id\":\"1001\",\"account_type\":"
                        + "\"PERSON_ACCOUNT\",\"appType\":\"BRAND_APARTMENT\",\"consent_convention\":true,\"label_sign\":true}}")
                .ok("getBrandInfo", "{\"brand_detail\":{\"brand_name\":\"悦居公寓\"}}")
                .ok("getLableUserMessage", "{\"percentage\":80}")
                .ok("communityServices", "{\"show_housing_recommend\":true}")
                .ok("getConvention", "{\"result\":\"住户公约\"}")
                .ok("getMenuList", "{\"company_codes_menu_dtos\":[]}");
        // Hidden before the login; the later check expects it visible once the login replies have
        // been handled.
        assertEquals(View.GONE, main.findViewById(R.id.layout_house_search).getVisibility());

        ((TextView) login.getView().findViewById(R.id.mobile_number)).setText("13800138000");
        ((TextView) login.getView().findViewById(R.id.password)).setText("abc123");
        ((TextView) login.getView().findViewById(R.id.apartment_code_value)).setText("1234");
        // Ticks the user agreement through LoginFragmentTest's helper before login is tapped.
        LoginFragmentTest.tickAgreement(login.getView().findViewById(R.id.yonghuxieyi));
        Taps.tap(login.getView().findViewById(R.id.login));
        assertTrue(Backend.await(() -> !login.isAdded()));
        // await waits for the login fragment to leave; settle then lets the follow-up requests
        // finish before the stored state and views are checked.
        Backend.settle();

        assertEquals("tok-1001", SpUtils.getString("Token", null));
        assertEquals("1001", UserManager.getInstance().getUserInfo().getUserId());
        // The brand name from getBrandInfo becomes the text of the pingtai bar item.
        assertEquals("悦居公寓", ((TextView) main.findViewById(R.id.layout_pingtai)).getText().toString());
        // red_circle is found through the house-search entry's parent, where the two sit together.
        View bar = (View) main.findViewById(R.id.layout_house_search).getParent();
        assertEquals(View.VISIBLE, bar.findViewById(R.id.red_circle).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_house_search).getVisibility());
        assertTrue(backend.requestBody("setPhoneType") != null);
        assertTrue(((android.support.v7.widget.RecyclerView) tab(main, HomeFragment.class).getView()
                .findViewById(R.id.menu_recycler)).getChildCount() > 0);
        // The convention dialog is looked up in the platform fragment manager, not the support
        // one, under the tag ConsentConvertionDialog.
        assertTrue(main.getFragmentManager().findFragmentByTag("ConsentConvertionDialog") != null);
    }
}

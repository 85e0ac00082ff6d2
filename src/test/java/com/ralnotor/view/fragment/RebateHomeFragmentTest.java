/*
 * Covers the rebate variant of the Home tab, found among the MainFragment's child fragments. Each
 * test stubs the answers it needs and starts the shell with a tenant, or with null to stay signed
 * out. Some tests also tap Home again so the grid reloads once the user is known. The checks cover
 * banners, shop entrances, gated grid services, the announcement popup, the message badge, the
 * guide link and push-id registration. USER is reused by other test classes as the standard
 * signed-in personal account.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.Windows;
import com.ralnotor.bean.event.LoginSuccessUpdateBrandEvent;
import com.ralnotor.rn.RNFragment;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.view.activity.OtherWebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home tab in its rebate variant (apartment code empty). */
@RunWith(RobolectricTestRunner.class)
public class RebateHomeFragmentTest {

    /**
     * user_id 1001 reappears at the end of the guide URL checked below. PERSON_ACCOUNT keeps
     * repair and cleaning open, unlike the company account used further down.
     */
    static final String USER = "{\"user_id\":\"1001\",\"account_type\":\"PERSON_ACCOUNT\",\"appType\":\"BRAND_APARTMENT\",\"label_sign\":true}";

    @Rule
    public Backend backend = new Backend();

    /**
     * Both lookups rely on fragments tagged with their class's canonical name. The cast holds only
     * while the apartment code is empty; once it is set, the tab is a HomeFragment.
     */
    static RebateHomeFragment home(MainActivity main) {
        Fragment mainFragment = main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getCanonicalName());
        return (RebateHomeFragment) mainFragment.getChildFragmentManager()
                .findFragmentByTag(RebateHomeFragment.class.getCanonicalName());
    }

    /** Signed in, then the Home tab tapped again: the tab reloads, grid included. */
    MainActivity signedInAndReloaded() throws Exception {
        // Stubs must be in place before this call, because the reload triggered by the tap fetches
        // the grid menus.
        MainActivity main = Screens.main(Screens.tenant());
        Taps.tap(main.findViewById(R.id.layout_main));
        Backend.settle();
        return main;
    }

    static void tapGridItem(View home, String name) throws Exception {
        RecyclerView grid = home.findViewById(R.id.menu_recycler);
        Taps.tap((View) Windows.withText(grid, name).getParent());
    }

    /** The only banner page (one banner: no wrap-around copies). */
    static View onlyBannerPage(View home) {
        ViewPager pager = home.findViewById(R.id.top_view_pager);
        // With two or more banners the pager holds wrap-around copies, so child 0 is the single
        // banner only when the count is 1.
        assertEquals(1, pager.getAdapter().getCount());
        return pager.getChildAt(0);
    }

    // C2
    @Test
    public void showsBannersShopEntrancesTickerChannelTabsAndGrid() throws Exception {
        // Of the four banners, only ids 1 and 2 are both top (1) and ONLINE: id 3 is OFFLINE and
        // id 4 has top 0.
        backend.ok("getUserInfo", USER)
                .ok("getHomeBanners", "{\"banner_list_dtos\":[{\"id\":\"1\",\"top\":1,\"status\":\"ONLINE\"},"
                        + "{\"id\":\"2\",\"top\":1,\"status\":\"ONLINE\"},{\"id\":\"3\",\"top\":1,\"status\":\"OFFLINE\"},{\"id\":\"4\",\"top\":0,\"status\":\"ONLINE\"}]}")
                .ok("getHomeMenuList", "{\"index_url_txt_list\":[{\"remark1\":\"淘宝\",\"remark2\":\"领券返现\",\"configkey\":\"TAOBAO_TMALL_INDEX_IMG_URL\"}]}")
                .ok("getFanLiData", "{\"fan_li_data_list\":[\"张** 返利 5.00 元\"]}")
                .ok("getChannelTab", "{\"channel_tab_list\":[{\"channel_name\":\"京东\",\"channel_key\":\"JD\"},{\"channel_name\":\"淘宝\",\"channel_key\":\"TAOBAO\"}]}")
                .ok("getMenuList", "{\"company_codes_menu_dtos\":[]}");
        View home = home(signedInAndReloaded()).getView();

        // two top ONLINE banners, wrapped for endless swiping: [B, A, B, A]
        assertEquals(4, ((ViewPager) home.findViewById(R.id.top_view_pager)).getAdapter().getCount());
        // The entrance label shown is remark2.
        assertNotNull(Windows.withText(home.findViewById(R.id.shengtai_menu), "领券返现"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.fanxian_bangdan_layout).getVisibility());
        // The ticker shows the single fan_li_data_list string verbatim.
        assertEquals("张** 返利 5.00 元", ((TextView) ((android.widget.TextSwitcher) home.findViewById(R.id.tv_notice)).getCurrentView()).getText().toString());
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        // Tabs keep the order of channel_tab_list, so the second stubbed channel sits at index 1.
        assertEquals("淘宝", tabs.getTabAt(1).getText().toString());
        // Both entries are present, although getMenuList returned no company menus.
        assertNotNull(Windows.withText(home.findViewById(R.id.menu_recycler), "出入证"));
        assertNotNull(Windows.withText(home.findViewById(R.id.menu_recycler), "反馈建议"));
    }

    // C2
    @Test
    public void signedOutOpensLoginFirst() throws Exception {
        // With a null tenant, login is on top straight away and no banner request is made.
        MainActivity main = Screens.main(null);
        assertTrue(Screens.top(main) instanceof LoginFragment);
        assertNull(backend.requestBody("getHomeBanners"));
    }

    // C3
    @Test
    public void bannerWithActivityLinkOpensItsH5Page() throws Exception {
        backend.ok("getUserInfo", USER)
                .ok("getHomeBanners", "{\"banner_list_dtos\":[{\"id\":\"7\",\"title\":\"春季活动\",\"top\":1,\"status\":\"ONLINE\",\"sharing_links\":\"https://h5.example/act/7\"}]}")
                .ok("getHomeBannerDetail", "{\"sharing_links\":\"https://h5.example/act/7\",\"title\":\"春季活动\"}");
        MainActivity main = Screens.main(Screens.tenant());

        Taps.tap(onlyBannerPage(home(main).getView()));
        Backend.settle();

        assertTrue(Screens.top(main) instanceof WebViewFragment);
        // The detail is fetched with the banner's id, and the web page then loads the
        // sharing_links value.
        assertTrue(backend.requestBody("getHomeBannerDetail").contains("\"id\":\"7\""));
        android.webkit.WebView web = Screens.top(main).getView().findViewById(R.id.webview);
        assertEquals("https://h5.example/act/7", shadowOf(web).getLastLoadedUrl());
    }

    // C3
    @Test
    public void bannerWithRnRouteOpensThatRnPage() throws Exception {
        // This sharing_links value is an app-scheme route whose query is JSON; its entrance and
        // page keys become the RN fragment's arguments.
        backend.ok("getUserInfo", USER)
                .ok("getHomeBanners", "{\"banner_list_dtos\":[{\"id\":\"8\",\"top\":1,\"status\":\"ONLINE\","
                        + "\"sharing_links\":\"ralnotor://rnRoute?{\\\"entrance\\\":\\\"welfare\\\",\\\"page\\\":\\\"WelfareTabPage\\\"}\"}]}");
        MainActivity main = Screens.main(Screens.tenant());

        Taps.tap(onlyBannerPage(home(main).getView()));
        Backend.settle();

        Fragment top = Screens.top(main);
        assertTrue(top instanceof RNFragment);
        assertEquals("welfare", top.getArguments().getString("entrance"));
        assertEquals("WelfareTabPage", top.getArguments().getString("page"));
    }

    // C4
    @Test
    public void repairOpensTheRepairPageForACheckedInVerifiedRenter() throws Exception {
        // Person type RENTER, room status "1" and a true face check all pass, and with them the
        // repair entry opens the web fragment.
        backend.ok("getUserInfo", USER)
                .ok("communityServices", "{\"pseron_type\":\"RENTER\"}")
                .ok("getRoomFeeDetail", "{\"status\":\"1\"}")
                .ok("checkFace", "{\"result\":true}")
                .ok("getMenuList", "{\"company_codes_menu_dtos\":[]}");
        MainActivity main = signedInAndReloaded();

        tapGridItem(home(main).getView(), "维修服务");
        Backend.settle();

        assertTrue(Screens.top(main) instanceof ClearFixWebViewFragment);
    }

    // C4
    @Test
    public void repairForARenterNotCheckedInShowsTheExclusiveServiceDialog() throws Exception {
        // With room status "0", cleaning shows a dialog holding the haode view and the shell stays
        // on MainFragment.
        backend.ok("getUserInfo", USER)
                .ok("communityServices", "{\"pseron_type\":\"RENTER\"}")
                .ok("getRoomFeeDetail", "{\"status\":\"0\"}")
                .ok("getMenuList", "{\"company_codes_menu_dtos\":[]}");
        MainActivity main = signedInAndReloaded();

        tapGridItem(home(main).getView(), "保洁服务");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.haode));
        assertTrue(Screens.top(main) instanceof MainFragment);
    }

    // C4
    @Test
    public void companyAccountIsToldRepairIsNotForIt() throws Exception {
        // Only user info and menus are stubbed; this account type is turned away by a toast.
        backend.ok("getUserInfo", "{\"user_id\":\"1001\",\"account_type\":\"COMAPNY_ACCOUNT\",\"appType\":\"BRAND_APARTMENT\"}")
                .ok("getMenuList", "{\"company_codes_menu_dtos\":[]}");
        MainActivity main = signedInAndReloaded();

        tapGridItem(home(main).getView(), "维修服务");

        assertEquals("企业账号用户无此功能哦!", ShadowToast.getTextOfLatestToast());
    }

    // C4
    @Test
    public void entryPassBeforeCheckInIsRefused() throws Exception {
        // With room status "0", the entry pass is refused by a toast.
        backend.ok("getUserInfo", USER)
                .ok("getRoomFeeDetail", "{\"status\":\"0\"}")
                .ok("getRoomInfo", "{}")
                .ok("getMenuList", "{\"company_codes_menu_dtos\":[]}");
        MainActivity main = signedInAndReloaded();

        tapGridItem(home(main).getView(), "出入证");
        Backend.settle();

        assertEquals("办理入住后才可使用", ShadowToast.getTextOfLatestToast());
    }

    // C8
    @Test
    public void announcementPopupOpensTheNoticeDetail() throws Exception {
        // is_show 1 with a non-empty title makes the popup appear on start, with no tap.
        backend.ok("getUserInfo", USER)
                .ok("isNoticeDialogShown", "{\"id\":42,\"title\":\"停水通知\",\"is_show\":1}")
                .ok("getNoticeDetail", "{\"notice_ifo\":{\"title\":\"停水通知\",\"project_name\":\"一号公寓\"}}");
        MainActivity main = Screens.main(Screens.tenant());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("停水通知", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        Taps.tap(dialog.findViewById(R.id.check));
        Backend.settle();

        assertTrue(!dialog.isShowing());
        assertTrue(Screens.top(main) instanceof AnnoucementDetailFragment);
        // The numeric id 42 from the popup answer is sent back in the detail request as the string
        // "42".
        assertTrue(backend.requestBody("getNoticeDetail").contains("\"notice_id\":\"42\""));
        assertEquals("一号公寓", ((TextView) Screens.top(main).getView().findViewById(R.id.gongg_project_name)).getText().toString());
    }

    // C8
    @Test
    public void noPopupWithoutATitle() throws Exception {
        // The popup check is still requested, but an empty title means no dialog.
        backend.ok("getUserInfo", USER)
                .ok("isNoticeDialogShown", "{\"id\":42,\"title\":\"\",\"is_show\":1}");
        Screens.main(Screens.tenant());

        assertNotNull(backend.requestBody("isNoticeDialogShown"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    // C24
    @Test
    public void messageBadgeShowsDotsAbove99() throws Exception {
        // data_count 120 is above 99, so the badge shows three dots instead of the number.
        backend.ok("getUserInfo", USER)
                .ok("getRedPointList", "{\"red_point_list\":[{\"business_type\":\"MESSAGE\",\"show_red_point\":\"1\",\"data_count\":120}]}");
        View home = home(Screens.main(Screens.tenant())).getView();

        TextView badge = home.findViewById(R.id.red_circle);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("···", badge.getText().toString());
        assertTrue(backend.requestBody("getRedPointList").contains("MESSAGE"));
    }

    // C25
    @Test
    public void checkInGuideOpensTheHelpManual() throws Exception {
        backend.ok("getUserInfo", USER);
        MainActivity main = Screens.main(Screens.tenant());

        Taps.tap(home(main).getView().findViewById(R.id.check_in_guide));

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(OtherWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("帮助手册", started.getStringExtra("TITLE"));
        // The URL ends with user_id 1001, the guide path and an empty companyCode, as this variant
        // has no apartment code.
        assertTrue(started.getStringExtra("URL").endsWith("1001/guide?companyCode="));
    }

    // C25
    @Test
    public void checkInGuideSignedOutOpensLogin() throws Exception {
        // No getUserInfo answer is stubbed, and the guide tap is expected to lead to login instead
        // of the web activity.
        MainActivity main = Screens.main(Screens.tenant());

        Taps.tap(home(main).getView().findViewById(R.id.check_in_guide));
        Backend.settle();

        assertTrue(Screens.top(main) instanceof LoginFragment);
    }

    // J6
    @Test
    public void afterLoginTheDevicePushIdIsRegistered() throws Exception {
        backend.ok("getUserInfo", USER);
        Screens.main(Screens.tenant());

        // The login event alone triggers saveRegistraId, whose body must carry device_token and a
        // sign field.
        EventBus.getDefault().post(new LoginSuccessUpdateBrandEvent());
        Backend.settle();

        String body = backend.requestBody("saveRegistraId");
        assertNotNull(body);
        assertTrue(body.contains("device_token"));
        assertTrue(body.contains("sign"));
    }
}

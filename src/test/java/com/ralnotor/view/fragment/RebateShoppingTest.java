/*
 * Follows rebate-shopping paths from the Home tabs and from RN pages to what they open. Helpers
 * build three starting points: the rebate Home tab (apartment code empty, Home tapped again), the
 * apartment Home tab (apartment code set, login event posted), and a bare RN page whose React
 * context lets tests call native module methods. Most tests tap an element and read the page and
 * param props of the RNFragment that lands on top. Others feed links to a WebView's client and
 * check which are loaded in place or handed to another activity. The supermarket and product-page
 * screens are opened directly.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.bean.event.LoginSuccessUpdateBrandEvent;
import com.ralnotor.rn.RNBundleBuilder;
import com.ralnotor.rn.RNFragment;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.SpUtils;
import com.ralnotor.view.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Rebate shopping: channel products, shop entrances, hot picks, breakfast, welfare, bargain, supermarket, H5 pages (H13–H20, H25, H26). */
@RunWith(RobolectricTestRunner.class)
public class RebateShoppingTest {

    /**
     * Same account as the Home tab tests; user_id 1001 reappears in the authorisation URL.
     */
    private static final String USER = "{\"user_id\":\"1001\",\"account_type\":\"PERSON_ACCOUNT\",\"appType\":\"BRAND_APARTMENT\",\"label_sign\":true}";

    @Rule
    public Backend backend = new Backend();

    /**
     * Assigned by the helpers or by the test itself; it stays null in the test that builds its
     * product page activity on its own.
     */
    private MainActivity main;

    @After
    public void endScreens() {
        // Runs after every test, so in the product page test it receives a null shell.
        EndScreens.end(main);
    }

    /**
     * Generalises the Home lookup to whichever tab class is in use, RebateHomeFragment or
     * HomeFragment.
     */
    private static Fragment tab(MainActivity main, Class<?> tabClass) {
        Fragment mainFragment = main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getCanonicalName());
        return mainFragment.getChildFragmentManager().findFragmentByTag(tabClass.getCanonicalName());
    }

    /** The rebate Home tab of a signed-in tenant, reloaded (Home tapped again) once the user is known. */
    private View rebateHome() throws Exception {
        // Only the user is stubbed here; each test stubs its channel, menu or bargain answers
        // before calling this.
        backend.ok("getUserInfo", USER);
        main = Screens.main(Screens.tenant());
        Taps.tap(main.findViewById(R.id.layout_main));
        Backend.settle();
        return tab(main, RebateHomeFragment.class).getView();
    }

    /** The apartment Home tab (apartment code set) after sign-in, with its module tiles laid out. */
    private View apartmentHome() throws Exception {
        // The apartment code is written before the shell starts, and with it set the tab looked up
        // below is HomeFragment rather than the rebate tab.
        SpUtils.putString("apartment_code", "1234");
        backend.ok("getUserInfo", USER)
                .ok("getMenuList", "{\"company_codes_menu_dtos\":[]}")
                .ok("getProductList", "{\"product_models\":[{\"product_id\":\"p1\",\"product_name\":\"抽纸\",\"product_price\":\"9.90\"}]}")
                .ok("getBreakfastProduct", "{\"has_books\":true,\"product_id\":\"b1\"}");
        main = Screens.main(Screens.tenant());
        // The tab's product and breakfast answers are loaded after this login event is posted and
        // settled.
        EventBus.getDefault().post(new LoginSuccessUpdateBrandEvent());
        Backend.settle();
        return tab(main, HomeFragment.class).getView();
    }

    private Bundle topRnProps() {
        // Fails if navigation ended anywhere but an RN page, so the prop checks never read another
        // fragment's arguments.
        assertTrue(Screens.top(main) instanceof RNFragment);
        return Screens.top(main).getArguments();
    }

    /**
     * Returns the tappable item of the shop entrance at that position in the shengtai_menu list.
     */
    private static View entrance(View home, int position) throws Exception {
        return RepairCleanOrdersTest.row(home, R.id.shengtai_menu, position).findViewById(R.id.item);
    }

    /** An RN page on top of the shell; gives the React context its JS runs in. */
    private ReactContext rnPage() throws Exception {
        main = Screens.main(Screens.tenant());
        // The RN page is pushed directly, with no sign-in taps.
        Screens.open(main, RNFragment.newInstance(main, RNBundleBuilder.build("rebate", "RebateHomePage", null)));
        // The context comes from the React instance manager held by UserManager; tests call native
        // module methods on it.
        return UserManager.getInstance().getReactInstanceManager().getCurrentReactContext();
    }

    /**
     * Registers the package with the shadow package manager, so lookups for it succeed for the
     * rest of the test.
     */
    private void installed(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    // H13
    @Test
    public void aChannelProductOpensItsRnGoodsPage() throws Exception {
        // The first channel tab owns pager child 0, so the card's param names that first channel's
        // key.
        backend.ok("getChannelTab", "{\"channel_tab_list\":[{\"channel_name\":\"京东\",\"channel_key\":\"JD\"},{\"channel_name\":\"淘宝\",\"channel_key\":\"TAOBAO\"}]}")
                .ok("getSelectionList", "{\"third_product_list\":[{\"product_id\":\"g1\",\"product_name\":\"纸巾\",\"ticket_later_price\":\"9.9\","
                        + "\"original_price\":\"12.9\",\"rebate_price\":\"1.2\"}]}");
        View home = rebateHome();
        ViewPager channels = home.findViewById(R.id.rebate_view_pager);
        View products = channels.getChildAt(0);
        View card = RepairCleanOrdersTest.row(products, R.id.recycler, 0);
        // The card price comes from ticket_later_price and the rebate line from rebate_price, both
        // prefixed with ¥; original_price is not asserted.
        assertEquals("¥9.9", ((TextView) card.findViewById(R.id.price)).getText().toString());
        assertEquals("¥1.2", ((TextView) card.findViewById(R.id.rebate_price)).getText().toString());

        Taps.tap(card.findViewById(R.id.item_layout));
        Backend.settle();

        Bundle props = topRnProps();
        assertEquals("RebateGoodsDetailPage", props.getString("page"));
        // Rebate goods params use camelCase productId, whereas GoodsDetailPage below takes
        // product_id.
        assertTrue(props.getString("param"), props.getString("param").contains("\"productId\":\"g1\"")
                && props.getString("param").contains("\"channel\":\"JD\""));
    }

    // H14
    @Test
    public void theTaobaoEntranceOpensTheRebateMallOnItsChannel() throws Exception {
        // This entrance's config key maps it to the rebate mall page, with the matching channel
        // key in param.
        backend.ok("getHomeMenuList", "{\"index_url_txt_list\":[{\"remark1\":\"淘宝\",\"remark2\":\"领券返现\",\"configkey\":\"TAOBAO_TMALL_INDEX_IMG_URL\"}]}");
        View home = rebateHome();

        Taps.tap(entrance(home, 0));
        Backend.settle();

        Bundle props = topRnProps();
        assertEquals("RebateHomePage", props.getString("page"));
        assertTrue(props.getString("param").contains("\"channel\":\"TAOBAO\""));
    }

    // H14
    @Test
    public void theMeituanWelfarePageAsksToClaimAgainWithoutTheApp() throws Exception {
        // A web jump_url opens the in-app welfare web page and loads that link.
        backend.ok("getHomeMenuList", "{\"index_url_txt_list\":[{\"remark1\":\"美团\",\"configkey\":\"MEITUAN_INDEX_IMG_URL\","
                + "\"jump_url\":\"https://mt.example/welfare\"}]}");
        View home = rebateHome();
        Taps.tap(entrance(home, 0));
        Backend.settle();
        assertTrue(Screens.top(main) instanceof MTWebViewFragment);
        View page = Screens.top(main).getView();
        assertEquals("福利中心", ((TextView) page.findViewById(R.id.title)).getText().toString());
        WebView web = page.findViewById(R.id.webview);
        assertEquals("https://mt.example/welfare", shadowOf(web).getLastLoadedUrl());

        // Intercepting the evoke link shows a dialog asking the user to tap claim again.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://w.dianping.com/cube/evoke/meituan.html?id=1");

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("若领取失败\n请重新点击“一键领取”", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
    }

    // H14
    @Test
    public void anEntranceWithoutAWebLinkOpensNothing() throws Exception {
        // The jump_url uses a non-web scheme, so the tap leaves the shell on MainFragment.
        backend.ok("getHomeMenuList", "{\"index_url_txt_list\":[{\"remark1\":\"饿了么\",\"configkey\":\"ELEME_INDEX_IMG_URL\",\"jump_url\":\"eleme://home\"}]}");
        View home = rebateHome();

        Taps.tap(entrance(home, 0));
        Backend.settle();

        assertTrue(Screens.top(main) instanceof MainFragment);
    }

    // H15
    @Test
    public void aHotPickOpensItsRnGoodsPage() throws Exception {
        View home = apartmentHome();
        // The stubbed getProductList answer is rendered as the first hot pick.
        View product = RepairCleanOrdersTest.row(home, R.id.pinduoduo_recycler, 0);
        assertEquals("抽纸", ((TextView) product.findViewById(R.id.product_name)).getText().toString());

        Taps.tap(product.findViewById(R.id.item_layout));
        Backend.settle();

        Bundle props = topRnProps();
        assertEquals("GoodsDetailPage", props.getString("page"));
        assertTrue(props.getString("param").contains("\"product_id\":\"p1\""));
    }

    // H16
    @Test
    public void theBreakfastTileOpensTheBreakfastGoodsPage() throws Exception {
        View home = apartmentHome();

        Taps.tap(home.findViewById(R.mipmap.yudzaoctwo));
        Backend.settle();

        Bundle props = topRnProps();
        assertEquals("GoodsDetailPage", props.getString("page"));
        // The breakfast param carries product id b1 and a RESERVE marker.
        assertTrue(props.getString("param"), props.getString("param").contains("\"product_id\":\"b1\"")
                && props.getString("param").contains("RESERVE"));
    }

    // H17
    @Test
    public void theWelfareTileOpensTheRnWelfareCentre() throws Exception {
        View home = apartmentHome();

        Taps.tap(home.findViewById(R.mipmap.waimxt));
        Backend.settle();

        Bundle props = topRnProps();
        assertEquals("welfare", props.getString("entrance"));
        assertEquals("WelfareTabPage", props.getString("page"));
    }

    // H18
    @Test
    public void theBargainFloatOpensTheBargainDetail() throws Exception {
        // left_time 3725400 is far above a second, so the floating bargain shows, and its cut_id
        // becomes cutId in the param.
        backend.ok("getBargainWork", "{\"has_show\":true,\"left_time\":3725400,\"cut_id\":\"c9\"}");
        View home = rebateHome();
        View bargain = home.findViewById(R.id.flating_bargain_layout);
        assertEquals(View.VISIBLE, bargain.getVisibility());

        Taps.tap(bargain);
        Backend.settle();

        Bundle props = topRnProps();
        assertEquals("BargainDetailPage", props.getString("page"));
        assertTrue(props.getString("param").contains("\"cutId\":\"c9\""));
    }

    // H18
    @Test
    public void aBargainWithUnderASecondLeftShowsNoFloat() throws Exception {
        // left_time 800 is under 1000, the one-second bound named by the test, so the float stays
        // hidden even though the request was made.
        backend.ok("getBargainWork", "{\"has_show\":true,\"left_time\":800,\"cut_id\":\"c9\"}");
        View home = rebateHome();

        assertEquals(View.GONE, home.findViewById(R.id.flating_bargain_layout).getVisibility());
        assertTrue(backend.requestBody("getBargainWork") != null);
    }

    // H18
    @Test
    public void aPendingInviteShowsTheHelpBargainDialog() throws Exception {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("", "KJ123"));
        backend.ok("getBargainUserInfo", "{\"has_show\":true,\"nick_name\":\"小明\",\"cut_id\":\"c9\"}")
                .ok("cutBargain", "{}");
        // The shell starts only after the clipboard holds KJ123, because the invite dialog is
        // expected straight after start-up and the code is sent in getBargainUserInfo.
        main = Screens.main(Screens.tenant());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("小明 邀请你帮TA砍一刀", ((TextView) dialog.findViewById(R.id.nick_name)).getText().toString());
        assertTrue(backend.requestBody("getBargainUserInfo").contains("KJ123"));
        // Confirming helps with cut_id c9, which is sent in cutBargain, and then opens its bargain
        // detail.
        Taps.tap(dialog.findViewById(R.id.confirm));
        Backend.settle();

        assertEquals("BargainDetailPage", topRnProps().getString("page"));
        assertTrue(backend.requestBody("cutBargain").contains("c9"));
    }

    // H19 (not reached from the start: opened directly)
    @Test
    public void supermarketListsGoodsAndOpensOne() throws Exception {
        // commodity_info_id is a JSON number too large for an int, and it is sent back in
        // commodityBrowsing as a quoted string of the same digits.
        backend.ok("getCommodityList", "{\"order_list_page_url\":\"https://pdd.example/orders\",\"commodity_list\":[{\"commodity_info_id\":108923582950518784,"
                + "\"commodity_name\":\"抽纸\",\"preferential_price\":\"9.9\",\"commodity_price\":\"12.9\",\"preferential_total\":\"3\","
                + "\"commodity_url\":\"https://pdd.example/goods/5\"}]}")
                .ok("commodityBrowsing", "{}");
        main = Screens.main(Screens.tenant());
        PinDuoDuoFragment market = Screens.open(main, new PinDuoDuoFragment());
        // The single commodity sits at adapter position 1 of the list.
        View row = RepairCleanOrdersTest.row(market.getView(), R.id.pinduoduo_recycler, 1);
        // This screen uses the full-width ￥ sign, unlike the channel card's ¥.
        assertEquals("￥9.9", ((TextView) row.findViewById(R.id.price)).getText().toString());

        Taps.tap(row.findViewById(R.id.item_layout));
        Backend.settle();

        Intent opened = shadowOf(main).getNextStartedActivity();
        // PinDuoDuoWebViewFragment is started as an activity, with the commodity_url as its url
        // extra.
        assertEquals(PinDuoDuoWebViewFragment.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://pdd.example/goods/5", opened.getStringExtra("url"));
        assertTrue(backend.requestBody("commodityBrowsing").contains("\"commodity_info_id\":\"108923582950518784\""));
    }

    // H20
    @Test
    public void theProductPageLoadsOnlyHttpsLinksInPlace() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PinDuoDuoWebViewFragment.class)
                .putExtra("url", "https://shop.example/item/1");
        // The product page is built as an activity from an intent alone, without the shell.
        PinDuoDuoWebViewFragment page = Robolectric.buildActivity(PinDuoDuoWebViewFragment.class, intent).setup().get();
        assertEquals("超市商品详情", ((TextView) page.findViewById(R.id.title)).getText().toString());
        WebView web = page.findViewById(R.id.webview);
        assertEquals("https://shop.example/item/1", shadowOf(web).getLastLoadedUrl());

        // A plain http link is not loaded, so the last loaded URL stays the first one; the https
        // link after it is loaded in place.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://shop.example/plain");
        assertEquals("https://shop.example/item/1", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://shop.example/item/2");
        assertEquals("https://shop.example/item/2", shadowOf(web).getLastLoadedUrl());
    }

    // H25
    @Test
    public void taobaoAuthorisationLeadsOnToTheGoodsPage() throws Exception {
        // special_id 0 routes through the authorisation web page; the non-zero case below goes
        // straight to the goods page.
        backend.ok("getUseSpecialId", "{\"special_id\":0}");
        ReactContext js = rnPage();
        // Calls the native method as JS would, passing the channel key and product goods-55.
        js.callNativeMethod("Common", "jumpRebateTBAuthWebView", "TAOBAO", "goods-55");
        // The test waits through await until the auth fragment reaches the top, then settles.
        assertTrue(Backend.await(() -> Screens.top(main) instanceof RebateTBAuthWebViewFragment));
        Backend.settle();
        View page = Screens.top(main).getView();
        assertEquals("淘宝应用授权", ((TextView) page.findViewById(R.id.title)).getText().toString());
        WebView web = page.findViewById(R.id.webview);
        // The authorisation URL carries user_id 1001 followed by _ANDROID.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("lxz=1001_ANDROID"));

        // Once the client sees the link that follows authorising, the RN goods page opens with the
        // same product id.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://api.vendor.example/authorized?code=1");
        Backend.settle();

        Bundle props = topRnProps();
        assertEquals("RebateGoodsDetailPage", props.getString("page"));
        assertTrue(props.getString("param").contains("\"productId\":\"goods-55\""));
    }

    // H25
    @Test
    public void anAuthorisedUserGoesStraightToTheGoodsPage() throws Exception {
        // A non-zero special_id skips the authorisation page.
        backend.ok("getUseSpecialId", "{\"special_id\":7}");
        ReactContext js = rnPage();

        js.callNativeMethod("Common", "jumpRebateTBAuthWebView", "TAOBAO", "goods-55");
        Backend.settle();

        assertEquals("RebateGoodsDetailPage", topRnProps().getString("page"));
    }

    // H26
    @Test
    public void thirdPartyCouponPageHandsWechatLinksToAnInstalledWechat() throws Exception {
        ReactContext js = rnPage();
        // The last argument is a no-op callback; only the navigation is checked.
        js.callNativeMethod("Common", "jumpThirdCouponPage", "PINDUODUO", "pinduoduo://goods/1",
                "https://coupon.example/pdd/1", "纸巾", "https://coupon.example/pdd/1", (Callback) args -> { });
        assertTrue(Backend.await(() -> Screens.top(main) instanceof RebateWebViewFragment));
        Backend.settle();
        View page = Screens.top(main).getView();
        assertEquals("拼多多", ((TextView) page.findViewById(R.id.title)).getText().toString());
        WebView web = page.findViewById(R.id.webview);
        assertEquals("https://coupon.example/pdd/1", shadowOf(web).getLastLoadedUrl());
        // The package is registered after the page has loaded and before the links are tried.
        installed("com.tencent.mm");

        // The first intercepted scheme starts no activity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "alipays://platformapi/startapp");
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "weixin://dl/business/?t=1");

        // The second scheme, tried once the package is registered, is handed on as the data of a
        // started activity.
        assertEquals("weixin://dl/business/?t=1", shadowOf(main).getNextStartedActivity().getDataString());
    }
}

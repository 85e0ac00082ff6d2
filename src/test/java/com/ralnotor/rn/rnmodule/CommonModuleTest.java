/*
 * Calls the Common and UrlInfo native modules through ReactContext.callNativeMethod, as the JS of
 * an open RN page would, and checks the native side effects: fragments put on top, activities
 * started, toasts, dialogs, the clipboard, events emitted back to JS and values passed to promises
 * or callbacks. Most tests open a BusinessHomePage RN page over MainActivity with rnPage; the
 * cancel-account test reaches it through AccountSafeFragment instead. tearDown ends main's
 * lifecycle and puts back the RN-showing flag and the host URL read when the test instance was
 * built, since the UserManager singleton keeps them across tests.
 */
package com.ralnotor.rn.rnmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;
import android.util.Pair;
import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.api.ApiClient;
import com.ralnotor.Screens;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.rn.RNBundleBuilder;
import com.ralnotor.rn.RNFragment;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.SpUtils;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.view.fragment.AccountSafeFragment;
import com.ralnotor.view.fragment.ClearFixWebViewFragment;
import com.ralnotor.view.fragment.EnergyGoldFragment;
import com.ralnotor.view.fragment.LoginFragment;
import com.ralnotor.view.fragment.PushMessageFragment;
import com.ralnotor.view.fragment.RebateTBAuthWebViewFragment;
import com.ralnotor.view.fragment.RebateWebViewFragment;
import com.ralnotor.Taps;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The "Common" and "UrlInfo" native modules, called as the JS of an open RN page calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonModuleTest {

    @Rule
    public Backend backend = new Backend();

    private MainActivity main;
    /**
     * Read at construction, before any test changes it, and restored in tearDown because
     * jsReadsTheHostTokenMobileAndConstants saves another host into the singleton.
     */
    private final String hostBefore = UserManager.getInstance().getHostUrl();

    @After
    public void tearDown() {
        if (main != null) {
            // ends this test's screens, so their observers and subscribers do not outlive it
            Instrumentation host = InstrumentationRegistry.getInstrumentation();
            host.callActivityOnPause(main);
            host.callActivityOnStop(main);
            host.callActivityOnDestroy(main);
        }
        // Reset even when main was never set.
        UserManager.getInstance().setRnShowing(false);
        UserManager.getInstance().saveHostUrl(hostBefore);
    }

    /** MainActivity with this user and an RN page on top; gives the React context its JS runs in. */
    private ReactContext rnPage(UserInfo user) throws Exception {
        main = Screens.main(user);
        // The React context is read only after this page is open, from the instance manager that
        // UserManager holds.
        Screens.open(main, RNFragment.newInstance(main, RNBundleBuilder.build("businessHome", "BusinessHomePage", null)));
        return UserManager.getInstance().getReactInstanceManager().getCurrentReactContext();
    }

    private static List<String> eventNames(ReactContext js) {
        List<String> names = new ArrayList<>();
        for (Pair<String, Object> event : js.getEmittedEvents()) {
            names.add(event.first);
        }
        return names;
    }

    private boolean rnPageShown() {
        // Looked up with the class's plain name as tag; null means the RN page has left the
        // activity's fragment manager.
        return main.getSupportFragmentManager().findFragmentByTag(RNFragment.class.getName()) != null;
    }

    /** A JS promise: keeps what native code settled it with. */
    private static class JsPromise implements Promise {
        /**
         * Both fields stay null until native code settles the promise; tests read value after a
         * resolve and error after a reject.
         */
        Object value;
        Throwable error;

        @Override
        public void resolve(Object value) {
            this.value = value;
        }

        @Override
        public void reject(Throwable throwable) {
            error = throwable;
        }
    }

    @Test
    public void dismissClosesTheRnPage() throws Exception { // M3
        ReactContext js = rnPage(Screens.tenant());
        js.callNativeMethod("Common", "OpenNativedismiss", "BusinessHomePage");
        assertTrue(Backend.await(() -> !rnPageShown()));
    }

    @Test
    public void backFromJsIsOfferedToJsThenLeavesThePage() throws Exception { // M3
        ReactContext js = rnPage(Screens.tenant());
        js.callNativeMethod("Common", "rnBackClick");
        // The back event must be emitted to JS first, and the page must then leave with no answer
        // from JS.
        assertTrue(eventNames(js).contains("hardwareBackPress"));
        assertTrue(Backend.await(() -> !rnPageShown()));
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() throws Exception { // M4
        ReactContext js = rnPage(Screens.tenant());
        js.callNativeMethod("Common", "copyContent", "INVITE-8848");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("INVITE-8848", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingAnImageAsksForStorageAndTellsWhenRefused() throws Exception { // M4
        ReactContext js = rnPage(Screens.tenant());
        // No storage permission is granted in this test, so the call must show an AlertDialog
        // asking for it; tapping its negative button must end in the refusal toast.
        js.callNativeMethod("Common", "saveBitMap", "https://img.example/poster.png");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        Taps.tap(ask.getButton(AlertDialog.BUTTON_NEGATIVE));
        Backend.settle();
        assertEquals("需要获取手机读写权限", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy mode cannot decode a picture from a file
    public void savingAnImageFromTheJsThreadSavesItAndSaysSo() throws Exception { // M4
        ReactContext js = rnPage(Screens.tenant());
        // Granting write permission up front skips the dialog seen in the refusal test.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a 1x1 BMP: every byte is below 0x80, so the stand-in serves it unchanged
        byte[] bmp = {'B', 'M', 58, 0, 0, 0, 0, 0, 0, 0, 54, 0, 0, 0, 40, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 24, 0,
            0, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 64, 96, 32, 0};
        // The answer is keyed by the path poster, and the URL built next points at it.
        backend.answer("poster", new String(bmp, StandardCharsets.US_ASCII));
        // The system property gives the backend base URL; app/poster is appended so the download
        // reaches the answer queued above.
        String poster = System.getProperty(ApiClient.BACKEND_PROPERTY) + "app/poster";
        // React Native calls native methods on its own thread, not the main one
        Thread nativeModules = new Thread(() -> js.callNativeMethod("Common", "saveBitMap", poster));
        // start then join lets the call finish on the other thread; the toast may still come
        // later, so the check goes through Backend.await.
        nativeModules.start();
        nativeModules.join();
        assertTrue(Backend.await(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void launchWechatOpensWechat() throws Exception { // M5
        ReactContext js = rnPage(Screens.tenant());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        // Registering a package named com.tencent.mm is what lets launchWechat find WeChat; the
        // started intent must name its launcher class.
        shadowOf(main.getPackageManager()).installPackage(wechat);

        js.callNativeMethod("Common", "launchWechat");
        Intent launch = shadowOf(main).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.LauncherUI", launch.getComponent().getClassName());
    }

    @Test
    public void launchWechatWithoutWechatSaysSo() throws Exception { // M5
        ReactContext js = rnPage(Screens.tenant());
        js.callNativeMethod("Common", "launchWechat");
        // With no such package registered, nothing starts and only a toast appears.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayResultGoesBackToThePayingPage() throws Exception { // M6
        ReactContext js = rnPage(Screens.tenant());
        // payFromPage names the paying page before aliPay is called, so the result has a page to
        // go back to.
        js.callNativeMethod("Common", "payFromPage", "OrderPage");
        WritableMap order = Arguments.createMap();
        order.putString("result", "app_id=2021&biz_content=order-1");
        js.callNativeMethod("Common", "aliPay", order);

        // the Alipay stand-in answers "user cancelled"
        assertTrue(Backend.await(() -> eventNames(js).contains("ZFBPayResult")));
        // Only the last emitted event is read, and its data is cast to WritableMap; errCode must
        // be 6001.
        Pair<String, Object> last = js.getEmittedEvents().get(js.getEmittedEvents().size() - 1);
        assertEquals("6001", ((WritableMap) last.second).getString("errCode"));
    }

    @Test
    public void wechatPayWithoutWechatSaysSo() throws Exception { // M6
        ReactContext js = rnPage(Screens.tenant());
        WritableMap order = Arguments.createMap();
        order.putString("result", "{\"appid\":\"wx1\",\"prepayid\":\"wx2024\",\"sign\":\"s\"}");
        // No WeChat package is registered in this test, so only the not_install_wx toast is
        // expected.
        js.callNativeMethod("Common", "wechartPay", order);
        assertEquals(main.getString(R.string.not_install_wx), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refreshBargainReloadsTheHomeBargainEntry() throws Exception { // M7
        ReactContext js = rnPage(Screens.tenant());
        View bargain = main.findViewById(R.id.flating_bargain_layout);
        // getBargainWork is answered with has_show true before the call, so the reload can show
        // the entry again.
        backend.ok("getBargainWork", "{\"has_show\":true,\"left_time\":600000,\"cut_id\":\"cut-7\"}");
        js.callNativeMethod("Common", "refreshBargainWork");
        // the entry is reset at once, then shown again from the reloaded answer
        assertEquals(View.GONE, bargain.getVisibility());
        assertTrue(Backend.await(() -> bargain.getVisibility() == View.VISIBLE));
    }

    @Test
    public void customerServiceOpensTheChatAndRefreshesTheUnreadCount() throws Exception { // M8
        ReactContext js = rnPage(Screens.tenant());
        js.callNativeMethod("Common", "callCustomerService");
        // A single call must both start the chat activity and emit RnReloadQMUnredcount to JS.
        assertEquals("com.m7.imkfsdk.chat.ChatActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(eventNames(js).contains("RnReloadQMUnredcount"));

        Object[] count = new Object[1];
        // The lambda is cast to the bridge Callback type and stores its first argument in a
        // one-element array, since a lambda cannot assign a local.
        js.callNativeMethod("Common", "getKFUnReadCount", (com.facebook.react.bridge.Callback) args -> count[0] = args[0]);
        assertTrue(Backend.await(() -> count[0] != null));
        // The count must be the Integer 0, as assertEquals compares objects here.
        assertEquals(0, count[0]);
    }

    @Test
    public void cancelledAccountLeavesForLogin() throws Exception { // M9
        backend.ok("getUserInfo", "{\"user_id\":\"1001\",\"account_type\":\"PERSON_ACCOUNT\",\"user_phone\":\"13800138000\"}");
        main = Screens.main(Screens.tenant());
        AccountSafeFragment safety = Screens.open(main, new AccountSafeFragment());
        Taps.tap(safety.getView().findViewById(R.id.zhuxiaozhanghao));
        assertTrue(Backend.await(() -> Screens.top(main) instanceof RNFragment && Screens.top(main).isResumed()));
        ReactContext js = UserManager.getInstance().getReactInstanceManager().getCurrentReactContext();

        // cancelAccount must take the user to LoginFragment; the test waits until it is on top.
        js.callNativeMethod("Common", "cancelAccount");
        assertTrue(Backend.await(() -> Screens.top(main) instanceof LoginFragment));
    }

    @Test
    public void jsReadsTheHostTokenMobileAndConstants() throws Exception { // M10
        UserInfo user = Screens.tenant();
        // The phone is set before rnPage signs in with this user, while token and host are written
        // only after the page is open, so the module must read them when called.
        user.setUserPhone("13800138000");
        ReactContext js = rnPage(user);
        SpUtils.putString("Token", "tok-42");
        UserManager.getInstance().saveHostUrl("https://api.tenant.example/");
        JsPromise host = new JsPromise();
        JsPromise token = new JsPromise();
        JsPromise mobile = new JsPromise();
        // Each promise is read right after the calls with no waiting, so the test expects them
        // settled within callNativeMethod.
        js.callNativeMethod("Common", "getAppHost", host);
        js.callNativeMethod("Common", "getToken", token);
        js.callNativeMethod("Common", "getUserMobile", mobile);

        assertEquals("tok-42", token.value);
        assertEquals("13800138000", mobile.value);
        assertEquals("https://api.tenant.example/", host.value);
        // getConstants is read straight off the module instance, and its appHost must match the
        // host saved just before.
        Map<String, Object> constants = ((UrlInfoModule) js.getNativeModule("UrlInfo")).getConstants();
        assertEquals("https://api.tenant.example/", constants.get("appHost"));
        assertEquals("2.6.5", constants.get("versionName"));
    }

    @Test
    public void userMobileIsRefusedWhenSignedOut() throws Exception { // M10
        // A null user opens the page with nobody signed in.
        ReactContext js = rnPage(null);
        JsPromise mobile = new JsPromise();
        js.callNativeMethod("Common", "getUserMobile", mobile);
        assertNull(mobile.value);
        // The promise must be rejected, not resolved with null.
        assertNotNull(mobile.error);
    }

    @Test
    public void energyGoldAndMessagePagesOpenFromJs() throws Exception { // M11
        ReactContext js = rnPage(Screens.tenant());
        js.callNativeMethod("Common", "goEnergyGoldPage");
        assertTrue(Backend.await(() -> Screens.top(main) instanceof EnergyGoldFragment));
        js.callNativeMethod("Common", "goMessage");
        assertTrue(Backend.await(() -> Screens.top(main) instanceof PushMessageFragment));
    }

    @Test
    public void welfarePageOpensOnlyForWebAddresses() throws Exception { // M11
        ReactContext js = rnPage(Screens.tenant());
        js.callNativeMethod("Common", "jumpWelfarWeb", "taobao://coupon/1", "福利券");
        // A non-web address must open nothing, so after settling the RN page is still on top.
        Backend.settle();
        assertTrue(Screens.top(main) instanceof RNFragment);

        js.callNativeMethod("Common", "jumpWelfarWeb", "https://welfare.example/coupon/1", "福利券");
        assertTrue(Backend.await(() -> Screens.top(main) instanceof ClearFixWebViewFragment));
    }

    @Test
    public void rebateGoodsWithoutTaobaoAuthOpenTheAuthPage() throws Exception { // M12
        // A special_id of 0 must lead to the authorization page, and the test also checks that
        // getUseSpecialId was requested.
        backend.ok("getUseSpecialId", "{\"special_id\":0}");
        ReactContext js = rnPage(Screens.tenant());
        js.callNativeMethod("Common", "jumpRebateTBAuthWebView", "TAOBAO", "goods-55");
        assertTrue(Backend.await(() -> Screens.top(main) instanceof RebateTBAuthWebViewFragment));
        assertNotNull(backend.requestBody("getUseSpecialId"));
    }

    @Test
    public void pddCouponWithoutTheAppOpensInTheAppWebView() throws Exception { // M12
        ReactContext js = rnPage(Screens.tenant());
        // No app is registered for the first address, so the coupon must open in the app's
        // RebateWebViewFragment; the callback does nothing.
        js.callNativeMethod("Common", "jumpThirdCouponPage", "PINDUODUO", "pinduoduo://goods/1",
                "https://coupon.example/pdd/1", "纸巾", "https://coupon.example/pdd/1",
                (com.facebook.react.bridge.Callback) args -> { });
        assertTrue(Backend.await(() -> Screens.top(main) instanceof RebateWebViewFragment));
    }

    @Test
    public void orderFromJsIsKeptForThePaySuccessReportUnlessIncomplete() throws Exception { // M13
        ReactContext js = rnPage(Screens.tenant());
        // Clears any order kept earlier, so getChannel then shows whether this call kept one.
        UserManager.getInstance().setOrder(null);
        Map<String, Object> order = new HashMap<>();
        order.put("orderId", "O-1");
        order.put("productId", "P-1");
        order.put("category", "food");
        order.put("name", "纸巾");
        order.put("unitPrice", 1250);
        order.put("amount", 2);
        js.callNativeMethod("Common", "tdCreateOrder", Arguments.makeNativeMap(order));
        // Without total the order must not be kept.
        assertNull(UserManager.getInstance().getChannel());

        // total is 2500, equal to unitPrice 1250 times amount 2, and with it the same map must be
        // kept.
        order.put("total", 2500);
        js.callNativeMethod("Common", "tdCreateOrder", Arguments.makeNativeMap(order));
        assertNotNull(UserManager.getInstance().getChannel());
    }
}

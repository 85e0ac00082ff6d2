/*
 * Exposes native services to React Native scripts under the module name Common. These cover
 * clipboard copy, WeChat and Alipay payment, analytics calls, event-bus refresh signals, and jumps
 * from a script page into native fragments. Most jumps go through rnPageToNativePage, which finds
 * the RNFragment in the top MainActivity and adds the new fragment to it. The Taobao authorization
 * flow keeps state between calls: the latest channel and id sit in fields, and one LiveData
 * observer per MainActivity reads them when the server answers. Results return to the script
 * through a Promise, through a Callback, or not at all.
 */
package com.ralnotor.rn.rnmodule;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableNativeMap;
import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.bean.response.FanLiDataResponse;
import com.ralnotor.ui.toast.ToastHelper;
import com.ralnotor.config.AppConfig;
import com.ralnotor.global.App;
import com.ralnotor.pay.AliPayTask;
import com.ralnotor.rn.RNBundleBuilder;
import com.ralnotor.rn.RNFragment;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.ActivityStack;
import com.ralnotor.storage.CacheUtils;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.storage.SpUtils;
import com.ralnotor.helper.CustomerServiceHelper;
import com.ralnotor.helper.JdOrderHelper;
import com.ralnotor.helper.PushReporter;
import com.ralnotor.util.HandlerUtils;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.view.fragment.ClearFixWebViewFragment;
import com.ralnotor.view.fragment.EnergyGoldFragment;
import com.ralnotor.view.fragment.LoginFragment;
import com.ralnotor.view.fragment.PushMessageFragment;
import com.ralnotor.view.fragment.RebateTBAuthWebViewFragment;
import com.ralnotor.view.fragment.RebateWebViewFragment;
import com.ralnotor.viewmodel.ActivitiesViewModel;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.Order;
import com.tendcloud.tenddata.TCAgent;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonModule extends ReactContextBaseJavaModule {
    /**
     * JSON keys read from the WeChat payment string by getWeChatPayReq; only the prepay id key is
     * required there, the others fall back to empty strings.
     */
    private static final String KEY_APP_ID = "appid";
    private static final String KEY_NONCE_STR = "noncestr";
    private static final String KEY_PACKAGE = "package";
    private static final String KEY_PARTNER_ID = "partnerid";
    private static final String KEY_PREPAY_ID = "prepayid";
    private static final String KEY_SIGN = "sign";
    private static final String KEY_TIME_STAMP = "timestamp";

    /**
     * Kept for system services, toasts and analytics calls that need a Context outside any
     * activity.
     */
    private ReactApplicationContext context;

    public CommonModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
    }

    @Nonnull
    @Override
    public String getName() {
        // Scripts reach every method below under this name, so renaming it breaks each script call
        // into this module.
        return "Common";
    }

    @ReactMethod
    private void OpenNativedismiss(String name) {
        // Closes the RNFragment only when the top activity is MainActivity and holds a fragment
        // tagged with RNFragment's class name; in any other state the call does nothing.
        android.support.v7.app.AppCompatActivity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                android.support.v4.app.Fragment fragemnt = mainActivity
                    .getSupportFragmentManager()
                    .findFragmentByTag(RNFragment.class.getName());

                if (fragemnt != null && fragemnt instanceof RNFragment) {
                    ((RNFragment) fragemnt).closeFragment();
                }
            }

        }
    }

    /**
     * 复制文字到剪贴板
     */
    @ReactMethod
    private void copyContent(String content) {
        // Null or empty text leaves the clipboard untouched and shows no toast.
        if (!TextUtils.isEmpty(content)) {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(
                Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("", content);
            //把clip对象放在剪贴板中
            clipboardManager.setPrimaryClip(clip);
            Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a WeChat pay request from the server's JSON string, returning null for empty input,
     * malformed JSON or a missing prepay id.
     */
    private PayReq getWeChatPayReq(String payInfo) {
        if (TextUtils.isEmpty(payInfo)) {
            return null;
        }

        PayReq appPayInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(payInfo);
            String noncestr = jsonObject.optString(KEY_NONCE_STR);
            String appId = jsonObject.optString(KEY_APP_ID);
            String partnerId = jsonObject.optString(KEY_PARTNER_ID);
            String timestamp = jsonObject.optString(KEY_TIME_STAMP);
            String sign = jsonObject.optString(KEY_SIGN);
            String packageValue = jsonObject.optString(KEY_PACKAGE);
            // getString throws when the key is absent, unlike optString, so the catch below is
            // reached before appPayInfo is assigned and the method returns null; for example,
            // input with every key except prepayid yields null.
            String prepayId = jsonObject.getString(KEY_PREPAY_ID);
            appPayInfo = new PayReq();
            appPayInfo.appId = appId;
            appPayInfo.partnerId = partnerId;
            appPayInfo.timeStamp = timestamp;
            appPayInfo.sign = sign;
            appPayInfo.packageValue = packageValue;
            appPayInfo.nonceStr = noncestr;
            appPayInfo.prepayId = prepayId;
        } catch (JSONException e) {
        }

        return appPayInfo;
    }

    /**
     * The observer and the MainActivity it was attached to, used to attach at most one observer
     * per activity instance.
     */
    private Observer<ServerBean<FanLiDataResponse>> specialIdObserver;
    private MainActivity specialIdOwner;
    // The latest call's channel and id, read by the one observer when the answer comes.
    private String specialChannel, specialUrl;

    /**
     * Opens the Taobao authorization page or the goods detail page once the server reports whether
     * the user already has a special id. Only the top MainActivity is handled.
     */
    private void getuseSpecialId(String channel, String url) {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                ActivitiesViewModel viewModel = ViewModelProviders.of(mainActivity).get(
                    ActivitiesViewModel.class);

                // The fields are updated before the early return below, so an already attached
                // observer still uses this call's channel and id.
                specialChannel = channel;
                specialUrl = url;
                LiveData<ServerBean<FanLiDataResponse>> specialId = viewModel.getUseSpecialId();
                // The observer is bound to MainActivity's lifecycle and attached once per activity
                // instance; later calls only re-trigger the request, so each answer opens one page.
                if (specialIdObserver != null && specialIdOwner == mainActivity) return;
                specialIdOwner = mainActivity;
                specialIdObserver =
                    bean -> {
                        // A failed call, a missing body or a non-zero special id all lead to the
                        // goods detail page. Only a special id of 0 leads to authorization, and
                        // then only when user info exists; without it nothing opens.
                        if (ServerBean.isSuccessful(bean)) {
                            FanLiDataResponse fanLiDataResponse = ServerBean.safeGetBizResponse(bean);
                            if (fanLiDataResponse != null) {
                                if (fanLiDataResponse.getSpecial_id() == 0) {
                                    UserInfo userInfo = UserManager.getInstance().getUserInfo();
                                    if (userInfo != null) {
                                        //传id，注册appkey
                                        StringBuilder stringBuilder = new StringBuilder();
                                        // The redirect carries the user id followed by "_ANDROID",
                                        // so the server can link the authorization result back to
                                        // this user.
                                        stringBuilder.append("https://oauth.taobao.com/authorize?response_type=code&client_id=")
                                            .append(AppConfig.TAOBAO_CLIENT_ID)
                                            .append("&view=wap&redirect_uri=https://api.app.example/app/eb/welfare/getSpecialId?lxz=")
                                            .append(userInfo.getUserId())
                                            .append("_ANDROID");
                                        rnPageToNativePage(
                                            RebateTBAuthWebViewFragment.newInstance(stringBuilder.toString(), specialChannel, specialUrl));
                                    }
                                } else {
                                    // Uses the MainActivity captured when the observer was built,
                                    // which is the same instance specialIdOwner holds.
                                    jumpRebateGoodsDetail(mainActivity, specialChannel, specialUrl);
                                }
                            } else {
                                jumpRebateGoodsDetail(mainActivity, specialChannel, specialUrl);
                            }
                        } else {
                            jumpRebateGoodsDetail(mainActivity, specialChannel, specialUrl);

                        }
                    };
                final Observer<ServerBean<FanLiDataResponse>> observer = specialIdObserver;
                // LiveData.observe must be called on the main thread, while script calls arrive on
                // a bridge thread, so the attach is posted to the UI thread.
                mainActivity.runOnUiThread(() -> specialId.observe(mainActivity, observer));

            }
        }
    }

    /**
     * Opens the script page RebateGoodsDetailPage of the rebate bundle as a native fragment. The
     * url argument is passed as productId, and goBack is set to true.
     */
    private void jumpRebateGoodsDetail(MainActivity mainActivity, String channel, String url) {
        Map<String, Object> params = new HashMap<>();
        params.put("channel", channel);
        params.put("productId", url);
        params.put("goBack", true);
        rnPageToNativePage(RNFragment.newInstance(mainActivity, RNBundleBuilder.build("rebate",
            "RebateGoodsDetailPage", params)));
    }

    @ReactMethod
    private void launchWechat() {
        // Starts WeChat at its launcher screen by explicit component name; NEW_TASK places it in
        // its own task.
        if (ClickGuard.isAppInstalled(getCurrentActivity(), "com.tencent.mm")) {

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //设置包名和类名
            ComponentName componentName = new ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.LauncherUI");
            intent.setComponent(componentName);
            getCurrentActivity().startActivity(intent);

        } else {
            ToastHelper.getInstance(getCurrentActivity())
                .show(getCurrentActivity(), "未安装微信");
        }
    }

    @ReactMethod
    private void payFromPage(String payInfo) {
        // Payment handling is delegated to UserManager with the raw string from the script.
        UserManager.getInstance().pay(payInfo);
    }

    @ReactMethod
    private void refreshBargainWork() {
        // Posts a refresh signal that subscribers pick out by its type string.
        RefeshEvent refeshEvent = new RefeshEvent();
        refeshEvent.setType("BARGAIN_WORK");

        EventBus.getDefault().post(refeshEvent);
    }

    @ReactMethod
    private void refreshProductCollectEvent(String index) {
        RefeshEvent refeshEvent = new RefeshEvent();
        // The caller's string is used as the event type unchanged, so it must match a type some
        // subscriber checks for.
        refeshEvent.setType(index);

        EventBus.getDefault().post(refeshEvent);
    }

    @ReactMethod
    private void rnBackClick() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            // ReactInstanceManager.onBackPressed must run on the main thread, so the call is
            // posted there. If there is no current activity, the back press is dropped.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ReactInstanceManager rm = UserManager.getInstance().getReactInstanceManager();
                    if (rm != null) {
                        rm.onBackPressed();
                    }
                }
            });
        }
    }

    /**
     * Adds a native fragment on top of the RNFragment in the top MainActivity. If that activity or
     * fragment is missing, the fragment is discarded without notice.
     */
    private void rnPageToNativePage(Fragment fragment) {
        android.support.v7.app.AppCompatActivity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;

                android.support.v4.app.Fragment fragemnt = mainActivity.getSupportFragmentManager()
                    .findFragmentByTag(RNFragment.class.getName());

                if (fragemnt != null && fragemnt instanceof RNFragment) {
                    ((RNFragment) fragemnt).addFragment(fragment);
                }
            }
        }
    }

    @ReactMethod
    private void saveBitMap(String url) {
        // Saves an image to the gallery after the storage permission is granted. The first
        // callback runs on grant, the second on denial.
        android.support.v7.app.AppCompatActivity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            if (activity instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) activity;
                android.support.v4.app.Fragment fragemnt = mainActivity
                    .getSupportFragmentManager()
                    .findFragmentByTag(RNFragment.class.getName());
                if (fragemnt != null && fragemnt instanceof RNFragment) {
                    ((RNFragment) fragemnt).requestStoragePermission(
                        () -> new Thread(() -> {
                            // The download waits on the network, so it runs on its own thread:
                            // after a permission dialog this block is called on the main thread.
                            // The success toast appears only when saving succeeds. A failed save
                            // shows nothing.
                            boolean succes = CacheUtils.saveToGallery(context, CacheUtils.getCacheFile(url), "");
                            if (succes) {
                                ToastHelper.getInstance(getCurrentActivity())
                                    .show(getCurrentActivity(), "图片保存成功");
                            }
                        }).start(),
                        () -> {
                            ToastHelper.getInstance(getCurrentActivity())
                                .show(getCurrentActivity(), "需要获取手机读写权限");
                        }
                    );
                }
            }

        }


    }


    @ReactMethod
    public void aliPay(ReadableMap params) {
        // The "result" entry holds the Alipay order string; AliPayTask receives it with the
        // current activity and is run through HandlerUtils.
        String result = params.getString("result");
        HandlerUtils.execute(new AliPayTask(context.getCurrentActivity(), result));
    }

    @ReactMethod
    public void callCustomerService() {
        final CustomerServiceHelper helper = new CustomerServiceHelper();
        final Activity activity = getCurrentActivity();
        // Works only in a FragmentActivity. The unread-count refresh event is posted just before
        // the customer service screen opens, both on the UI thread.
        if (activity != null && activity instanceof FragmentActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RefeshEvent refeshEvent = new RefeshEvent();
                    refeshEvent.setType("KF_MESSAGE_COUNT");
                    EventBus.getDefault().post(refeshEvent);
                    helper.openCustomerService((FragmentActivity) activity);
                }
            });
        }
    }

    @ReactMethod
    public void cancelAccount() {
        Activity activity = getCurrentActivity();
        if (activity != null && activity instanceof FragmentActivity) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The flag is set before the CANCEL_ACCOUNT event is posted, so a subscriber
                    // handling the event on the posting thread already sees it set.
                    UserManager.getInstance().setRnShowing(true);
                    RefeshEvent refeshEvent = new RefeshEvent();
                    refeshEvent.setType("CANCEL_ACCOUNT");
                    EventBus.getDefault().post(refeshEvent);
                }
            });
        }
    }

    @ReactMethod
    public void getAppHost(Promise promise) {
        try {
            // Falls back to this default when UserManager has no host, the same rule UrlInfoModule
            // applies to its appHost constant.
            String host = "https://api.app.example/";

            if (!TextUtils.isEmpty(UserManager.getInstance().getHostUrl())) {
                host = UserManager.getInstance().getHostUrl();
            }
            promise.resolve(host);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void getKFUnReadCount(Callback callback) {
        final CustomerServiceHelper helper = new CustomerServiceHelper();
        Activity activity = getCurrentActivity();
        if (activity != null && activity instanceof FragmentActivity) {
            // The script's callback is handed to the helper unchanged; without a FragmentActivity
            // it is never called, so the script gets no answer.
            helper.queryUnreadCount(
                (FragmentActivity) activity,
                callback,
                null);
        }
    }

    @ReactMethod
    public void getToken(Promise promise) {
        try {
            // Resolves to null when no token has been stored.
            String token = SpUtils.getString("Token", null);
            promise.resolve(token);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void getUserMobile(Promise promise) {
        try {
            // When no user info is present, the resulting exception is caught below and the
            // promise is rejected instead of resolved.
            String mobile = UserManager.getInstance().getUserInfo().getUserPhone();
            promise.resolve(mobile);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    //权益金详情
    @ReactMethod
    public void goEnergyGoldPage() {
        // Each page below opens as a native fragment above the RNFragment, under the same
        // conditions as rnPageToNativePage.
        rnPageToNativePage(new EnergyGoldFragment());
    }

    //登录
    @ReactMethod
    public void goLogin() {
        rnPageToNativePage(new LoginFragment());
    }

    //消息
    @ReactMethod
    public void goMessage() {
        rnPageToNativePage(PushMessageFragment.newInstance2("RNpage"));
    }

    //淘宝授权认证页面,返佣
    @ReactMethod
    public void jumpRebateTBAuthWebView(String channel, String id) {
        // The id is passed on as the url argument and becomes the productId of the goods detail
        // page when authorization is skipped.
        getuseSpecialId(channel, id);
    }

    //跳转第三方优惠券页面
    @ReactMethod
    public void jumpThirdCouponPage(String channel, String productId, String couponId, String title,
        String url, Callback callback) {

        // Null or empty channels are ignored, as are unknown ones because the switch has no
        // default.
        if (TextUtils.isEmpty(channel)) {
            return;
        }

        Activity activity = getCurrentActivity();
        switch (channel) {
            case "JD": {
                if (activity != null) {
                    JdOrderHelper helper = new JdOrderHelper(activity);
                    // The callback reaches the JD helper; the Pinduoduo and Vipshop branches below
                    // never call it.
                    helper.openJdOrder(productId, title, callback);
                }
            }
            break;
            case "PINDUODUO": {
                if (activity != null) {
                    // When the app is installed, productId is used as a URI opened by ACTION_VIEW;
                    // otherwise couponId is opened in a native web view page.
                    if (ClickGuard.isAppInstalled(activity, "com.xunmeng.pinduoduo")) {
                        if (!TextUtils.isEmpty(productId)) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(productId)));
                        }
                    } else if (!TextUtils.isEmpty(couponId)) {
                        rnPageToNativePage(RebateWebViewFragment.newInstance(couponId, "PINDUODUO"));
                    }
                }
            }
            break;
            case "TAOBAO":
            case "TMALL": {
                if (activity != null) {
                    PushReporter reporter = new PushReporter(activity);
                        // Taobao and Tmall share this branch and differ only by the channel string
                        // passed on.
                        reporter.openCoupon(channel, productId, title, url, callback);
                }
            }
            break;
            case "VIPSHOP": {
                if (activity != null) {
                    if (ClickGuard.isAppInstalled(activity, "com.achievo.vipshop")) {
                        if (!TextUtils.isEmpty(productId)) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(productId)));
                        }
                    } else if (!TextUtils.isEmpty(couponId) && couponId.startsWith("hap://")) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(couponId)));
                    }
                }
            }
            break;

        }
    }

    //第三方订单跳转
    @ReactMethod
    public void jumpThirdOrderList(String channel) {
        // Only JD visibly opens an order list here; any other channel does nothing visible.
        if (TextUtils.isEmpty(channel)) {
            return;
        }

        Activity activity = getCurrentActivity();
        switch (channel) {
            case "JD":
                if (activity != null) {
                    JdOrderHelper helper = new JdOrderHelper(activity);
                    helper.openOrderList();
                }
                break;
            case "TAOBAO":
                if (activity != null) {
                    PushReporter reporter = new PushReporter(activity);
                }
                break;
        }
    }

    //跳转第三方平台申领福卷
    @ReactMethod
    public void jumpWelfarWeb(String url, String title) {
        if (!TextUtils.isEmpty(url)) {
            // The prefix check accepts both http and https links; any other scheme or an empty url
            // opens nothing.
            if (url.startsWith("http")) {
                rnPageToNativePage(ClearFixWebViewFragment.newInstance(url, title));
            }
        }
    }

    @ReactMethod
    public void tdCreateOrder(ReadableMap params) {
        // Reports a placed order to TalkingData. Any missing field or bad value throws inside the
        // try and is swallowed, so no order is recorded.
        if (params == null) {
            return;
        }
        try {
            // Script numbers arrive as Double in the map, so the cast to ReadableNativeMap gives
            // raw values to convert.
            HashMap<String, Object> map = ((ReadableNativeMap) params).toHashMap();
            String orderId = (String) map.get("orderId");
            // The pattern has no fraction digits and no grouping, so values round to whole numbers
            // with half-even rounding: 12.5 gives "12", 13.5 gives "14" and 99.4 gives "99", which
            // parseInt then reads. A missing value makes format throw.
            DecimalFormat decimalFormat = new DecimalFormat("####");
            int total = Integer.parseInt(decimalFormat.format(map.get("total")));
            String productId = (String) map.get("productId");
            String category = (String) map.get("category");
            String name = (String) map.get("name");
            int unitPrice = Integer.parseInt(decimalFormat.format(map.get("unitPrice")));
            int amount = Integer.parseInt(decimalFormat.format(map.get("amount")));

            Order order = Order.createOrder(orderId, total, "CNY");
            // The order is handed to UserManager before its item is added, so the same order
            // object gains the item afterwards.
            UserManager.getInstance().setOrder(order);
            order.addItem(productId, category, name, unitPrice, amount);
            if (UserManager.getInstance().getUserInfo() != null) {
                UserInfo info = UserManager.getInstance().getUserInfo();
                // The order is reported only for a signed-in user with a non-empty id.
                if (!TextUtils.isEmpty(info.getUserId())) {
                    TCAgent.onPlaceOrder(info.getUserId(), order);
                }
            }
        } catch (Exception e) {
        }
    }

    @ReactMethod
    public void tdEnd(String name) {
        // Page end and page start are reported under the name the script passes, so both calls for
        // one page need the same name.
        TCAgent.onPageEnd(context.getApplicationContext(), name);
    }

    @ReactMethod
    public void tdEvent(String name) {
        TCAgent.onEvent(context.getApplicationContext(), name);
    }

    @ReactMethod
    public void tdOnViewItem(String name1, String name2, String itemId, int fee) {
        // The fee arrives as an int, so scripts must pass whole numbers.
        TCAgent.onViewItem(name1, name2, itemId, fee);
    }

    @ReactMethod
    public void tdStart(String name) {
        TCAgent.onPageStart(context.getApplicationContext(), name);
    }

    @ReactMethod
    public void wechartPay(ReadableMap params) {
        // The "result" entry holds the JSON string parsed by getWeChatPayReq.
        String result = params.getString("result");

        if (!TextUtils.isEmpty(result)) {
            // Parsing happens before the install and version checks, so a missing or outdated
            // WeChat shows its toast even when the payment string is invalid.
            PayReq request = getWeChatPayReq(result);
            IWXAPI api = WXAPIFactory.createWXAPI(App.getContext(), null);
            boolean installed = api.isWXAppInstalled();

            if (!installed) {
                Toast.makeText(App.getContext(), R.string.not_install_wx, Toast.LENGTH_SHORT)
                    .show();
                return;
            }

            // The installed WeChat must report at least the SDK's payment-capable API level.
            boolean supportApi = api.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT;
            if (!supportApi) {
                Toast.makeText(App.getContext(), R.string.not_support_wx, Toast.LENGTH_SHORT)
                    .show();
                return;
            }

            // 支付参数解析失败时不发起支付
            if (request == null) {
                return;
            }

            // The app id from the payment string is registered just before the request is sent.
            api.registerApp(request.appId);
            api.sendReq(request);
        }
    }
}

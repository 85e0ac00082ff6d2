/*
 * Hosts a React Native screen inside a native fragment and passes native events on to its
 * JavaScript side. onCreateView registers with EventBus, takes the shared ReactInstanceManager
 * from UserManager, and starts the "RootRouter" component with the fragment arguments as initial
 * properties; onDestroyView undoes each of these steps. RefeshEvent and ENPayEvent subscribers run
 * on the main thread. The payment handler picks an analytics event and a JS event name from three
 * things: the payment channel, the pending page stored in UserManager, and the result code. It
 * then emits that code to JS through DeviceEventManagerModule. Storage permission requests are
 * checked right away, or else handed to a PermissionDialog that later receives the system result
 * through onRequestPermissionsResult.
 */
package com.ralnotor.rn;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.ralnotor.R;
import com.ralnotor.bean.event.ENPayEvent;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.settings.UserManager;
import com.ralnotor.util.PermissionDialog;
import com.ralnotor.view.fragment.MainActivityFragment;
import com.ralnotor.view.fragment.PushMessageFragment;
import com.tendcloud.tenddata.TCAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment whose whole view is a ReactRootView. Its subscriber methods are how native results such
 * as payments reach the JS screens.
 */
public class RNFragment extends MainActivityFragment {
    /**
     * Shared instance taken from UserManager in onCreateView and set to null in onDestroyView. The
     * payment paths check it for null so that late events after teardown emit nothing.
     */
    private ReactInstanceManager reactInstanceManager;
    /**
     * Created fresh in each onCreateView and unmounted in onDestroyView, so its lifetime follows
     * the fragment's view, not the fragment itself.
     */
    private ReactRootView reactRootView;
    /**
     * Holds the dialog for a request that is still pending, between requestPermission and
     * onRequestPermissionsResult. It is cleared after the result is forwarded, so each dialog
     * receives at most one result.
     */
    private PermissionDialog permissionDialog;

    /**
     * The bundle becomes the fragment arguments, which onCreateView later passes as the initial
     * properties of the RootRouter component.
     */
    public static RNFragment newInstance(Context context, Bundle bundle) {
        RNFragment rnFragment = new RNFragment();
        rnFragment.setArguments(bundle);
        return rnFragment;
    }

    //上报订单支付成功
    private void reportOrderPaySuccess(String payType) {
        // Reports only when user info, a non-empty user id and a channel are all present;
        // otherwise nothing is sent. payType is passed through as given, for example the WeChat or
        // Alipay label chosen by the caller.
        if (UserManager.getInstance().getUserInfo() != null && !TextUtils.isEmpty(UserManager.getInstance().getUserInfo().getUserId()) && UserManager.getInstance().getChannel() != null) {
            TCAgent.onOrderPaySucc(UserManager.getInstance().getUserInfo().getUserId(), payType, UserManager.getInstance().getChannel());
        }
    }

    /**
     * Returns the arguments bundle, or null when none was set, in which case the React application
     * starts without initial properties.
     */
    private Bundle getSafeArguments() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return null;
        }

        return bundle;

    }

    @Override
    public void requestStoragePermission(@Nullable Runnable grantBlock, @Nullable Runnable denyBlock) {
        // Goes through requestPermission, so an already granted permission runs grantBlock at once
        // without showing a dialog.
        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, grantBlock, denyBlock);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Registration is tied to view creation and matched by the unregister in onDestroyView, so
        // subscribers only fire while a React view exists.
        EventBus.getDefault().register(this);

        reactRootView = new ReactRootView(getActivity());
        // The manager is shared through UserManager and is not created here. This fragment only
        // drops its own reference on teardown and leaves the manager itself in place.
        reactInstanceManager = UserManager.getInstance().getReactInstanceManager();
        // "RootRouter" must match the component name registered on the JS side, or the root view
        // has nothing to mount.
        reactRootView.startReactApplication(reactInstanceManager, "RootRouter", getSafeArguments());
        return reactRootView;
    }

    @Override
    public void onDestroyView() {
        // Unmounting happens before the manager reference is dropped, because the root view is
        // detached from that same manager.
        reactRootView.unmountReactApplication();
        // From here on, the payment subscriber sees null and skips emitting; the unread-count path
        // in onMessageEvent calls the manager without that check.
        reactInstanceManager = null;
        // The isRegistered check limits unregistering to a subscriber that is actually registered,
        // and it is done before super so no event is handled during teardown.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * MAIN thread mode means EventBus delivers on the Android main thread, so both fragment
     * transactions and bridge emits happen there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefeshEvent event) {
        if (null == event) return;

        // "KF_MESSAGE_COUNT" emits RnReloadQMUnredcount to JS with no payload, "test" pushes a
        // PushMessageFragment, and any other type is ignored.
        switch (event.getType()) {
            case "KF_MESSAGE_COUNT":
                // Like the pay handlers, this path checks that the React context exists before
                // emitting.
                ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
                if (reactContext != null) {
                    emitToJs(reactContext, "RnReloadQMUnredcount", null);
                }

                break;
            case "test":
                // addFragment comes from MainActivityFragment; this path never touches the React
                // side.
                addFragment(new PushMessageFragment());
                break;
            default:
                break;
        }
    }

    /**
     * Turns a payment result into one analytics event and at most one JS event. Both depend on the
     * channel type and on the page that started the payment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayCallback(ENPayEvent event) {
        if (null == event) return;
        // The map carries only the raw result code under "errCode". The same map goes to whichever
        // JS event is chosen, and at most one emit happens per event.
        WritableMap map = Arguments.createMap();
        map.putString("errCode", event.getCode());

        // The pending page is read from UserManager. If it is null or empty, the guards below skip
        // both analytics and emitting.
        String useTage = UserManager.getInstance().getPendingPage();

        // Only "WX" and "ZFB" are handled; other types fall through to the default branch with no
        // effect.
        switch (event.getType()) {
            case "WX":
                // All three conditions must hold: a manager, a live React context and a pending
                // page. If any fails, no analytics event is logged and nothing reaches JS.
                if (reactInstanceManager != null && reactInstanceManager.getCurrentReactContext() != null && !TextUtils.isEmpty(useTage)) {
                    // An unknown page name falls to the default case, so neither analytics nor JS
                    // are notified.
                    switch (useTage) {
                        case "OrderPage":
                            // WeChat codes used here are "0" for success and "-2" for cancel;
                            // anything else counts as failure. For example, code "-1" logs the
                            // fail event and still emits WXPayResult with errCode "-1".
                            if ("0".equals(event.getCode())) {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_order_weixin_pay_success));
                                // Only the success branch calls reportOrderPaySuccess; cancel and
                                // failure record just the TCAgent event.
                                reportOrderPaySuccess("微信");
                            } else if ("-2".equals(event.getCode())) {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_order_weixin_cancel_pay));
                            } else {
                                TCAgent.onEvent(getContext(), getString(R.string.td_event_order_weixin_pay_fail));
                            }
                            // The emit happens after the analytics step for every result code, so
                            // JS decides what to show from errCode.
                            emitToJs(reactInstanceManager.getCurrentReactContext(), "WXPayResult", map);
                            break;
                        case "ConfirmOrderPage":
                            if ("0".equals(event.getCode())) {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_productdetail_weixin_pay_success));
                                reportOrderPaySuccess("微信");
                            } else if ("-2".equals(event.getCode())) {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_orderdetail_weixin_cancel_pay));
                            } else {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_orderdetail_weixin_pay_fail));
                            }
                            // ConfirmOrderPage and OrderDetail both emit WXOrderPayResult, so JS
                            // listeners for that name receive results from either page.
                            emitToJs(reactInstanceManager.getCurrentReactContext(), "WXOrderPayResult", map);
                            break;
                        case "OrderDetail":
                            if ("0".equals(event.getCode())) {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_orderdetail_weixin_pay_success));
                                reportOrderPaySuccess("微信");
                            } else if ("-2".equals(event.getCode())) {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_orderdetail_weixin_cancel_pay));
                            } else {
                                TCAgent.onEvent(getContext(), getString(R.string.td_event_orderdetail_weixin_pay_fail));
                            }
                            emitToJs(reactInstanceManager.getCurrentReactContext(), "WXOrderPayResult", map);
                            break;
                        case "POrderDetailPage":
                            if ("0".equals(event.getCode())) {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_porderdetail_weixin_pay_success));
                                reportOrderPaySuccess("微信");
                            } else if ("-2".equals(event.getCode())) {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_porderdetail_weixin_cancel_pay));
                            } else {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_porderdetail_weixin_pay_fail));
                            }
                            // POrderDetailPage and POrderPage share WXPOrderPayResult, in the same
                            // way the order pages share one name.
                            emitToJs(reactInstanceManager.getCurrentReactContext(), "WXPOrderPayResult", map);
                            break;
                        case "POrderPage":
                            if ("0".equals(event.getCode())) {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_porder_weixin_pay_success));
                                reportOrderPaySuccess("微信");
                            } else if ("-2".equals(event.getCode())) {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_porder_weixin_cancel_pay));
                            } else {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_porder_weixin_pay_fail));
                            }
                            emitToJs(reactInstanceManager.getCurrentReactContext(), "WXPOrderPayResult", map);
                            break;
                        case "PConfirmOrderPage":
                            if ("0".equals(event.getCode())) {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_sitedetail_weixin_pay_success));
                                reportOrderPaySuccess("微信");
                            } else if ("-2".equals(event.getCode())) {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_sitedetail_weixin_cancel_pay));
                            } else {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_sitedetail_weixin_pay_fail));
                            }
                            // PConfirmOrderPage has its own event name, WXPCreateOrderPayResult.
                            emitToJs(reactInstanceManager.getCurrentReactContext(), "WXPCreateOrderPayResult", map);
                            break;
                        default:
                            break;
                    }
                }


                break;
            // Alipay codes used here are "9000" for success and "6001" for cancel; anything else
            // counts as failure. For example, code "4000" logs the fail event and emits with
            // errCode "4000".
            case "ZFB":
                // Same guard as the WeChat branch; if it fails, the payment result is dropped
                // without analytics.
                if (reactInstanceManager != null && reactInstanceManager.getCurrentReactContext() != null && !TextUtils.isEmpty(useTage)) {
                    switch (useTage) {
                        case "OrderPage":
                            if ("9000".equals(event.getCode())) {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_order_zfb_pay_success));
                                reportOrderPaySuccess("支付宝");
                            } else if ("6001".equals(event.getCode())) {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_order_zfb_cancel_pay));
                            } else {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_order_zfb_pay_fail));
                            }
                            // ZFBPayResult is sent only for OrderPage, matching WXPayResult on the
                            // WeChat side.
                            emitToJs(reactInstanceManager.getCurrentReactContext(), "ZFBPayResult", map);
                            break;
                        case "ConfirmOrderPage":
                            if ("9000".equals(event.getCode())) {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_productdetail_zfb_pay_success));
                                reportOrderPaySuccess("支付宝");
                            } else if ("6001".equals(event.getCode())) {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_productdetail_weixin_cancel_pay));
                            } else {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_productdetail_weixin_pay_fail));
                            }
                            // ConfirmOrderPage and OrderDetail both emit ZFBOrderPayResult here as
                            // well.
                            emitToJs(reactInstanceManager.getCurrentReactContext(), "ZFBOrderPayResult", map);
                            break;
                        case "OrderDetail":
                            if ("9000".equals(event.getCode())) {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_orderdetail_zfb_pay_success));
                                reportOrderPaySuccess("支付宝");
                            } else if ("6001".equals(event.getCode())) {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_orderdetail_weixin_cancel_pay));
                            } else {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_orderdetail_weixin_pay_fail));
                            }
                            emitToJs(reactInstanceManager.getCurrentReactContext(), "ZFBOrderPayResult", map);
                            break;
                        case "POrderDetailPage":
                            if ("9000".equals(event.getCode())) {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_porderdetail_weixin_pay_success));
                                reportOrderPaySuccess("支付宝");
                            } else if ("6001".equals(event.getCode())) {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_porderdetail_weixin_cancel_pay));
                            } else {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_porderdetail_weixin_pay_fail));
                            }
                            // POrderDetailPage and POrderPage both emit ZFBPOrderPayResult.
                            emitToJs(reactInstanceManager.getCurrentReactContext(), "ZFBPOrderPayResult", map);
                            break;
                        case "POrderPage":
                            if ("9000".equals(event.getCode())) {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_porder_zfb_pay_success));
                                reportOrderPaySuccess("支付宝");
                            } else if ("6001".equals(event.getCode())) {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_porder_zfb_cancel_pay));
                            } else {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_porder_zfb_pay_fail));
                            }
                            emitToJs(reactInstanceManager.getCurrentReactContext(), "ZFBPOrderPayResult", map);
                            break;
                        case "PConfirmOrderPage":
                            if ("9000".equals(event.getCode())) {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_sitedetail_zfb_pay_success));
                                reportOrderPaySuccess("支付宝");
                            } else if ("6001".equals(event.getCode())) {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_sitedetail_zfb_cancel_pay));
                            } else {
                                TCAgent.onEvent(getActivity(), getString(R.string.td_event_sitedetail_zfb_pay_fail));
                            }
                            // PConfirmOrderPage emits ZFBPCreateOrderPayResult, the Alipay
                            // counterpart of WXPCreateOrderPayResult.
                            emitToJs(reactInstanceManager.getCurrentReactContext(), "ZFBPCreateOrderPayResult", map);
                            break;
                        default:
                            break;
                    }
                }


                break;
            default:
                break;
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The superclass handles the result first; then any pending dialog gets the same arrays
        // unchanged.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // With no pending dialog, for example when the permission was already granted, the result
        // is passed only to super.
        if (permissionDialog != null) {
            permissionDialog.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Clearing after forwarding stops a later result from reaching an old dialog.
            permissionDialog = null;
        }
    }

    /**
     * reactContext must be non-null, as the callers check before emitting. data may be null, as in
     * the unread-count path, which sends an event with no payload.
     */
    private void emitToJs(ReactContext reactContext, String name, @Nullable WritableMap data) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(name, data);
    }

    private void requestPermission(String permission, @Nullable Runnable grantBlock, @Nullable Runnable denyBlock) {
        // If the permission is already granted, grantBlock runs right away on the calling thread
        // and no dialog is created; denyBlock is never run in that case.
        if (ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED) {
            if (grantBlock != null) {
                grantBlock.run();
            }
            return;
        }

        // Request code 1 is used for every request. The builder receives both callbacks, and the
        // result comes back through onRequestPermissionsResult, which passes it to this stored
        // dialog.
        permissionDialog = new PermissionDialog.PermissionDialogBuilder(this).setRequestCode(1).addPermission(permission, grantBlock, denyBlock).build();

    }
}

/*
 * Starts payment for bills. The instance pay shows a two-item chooser, and createOrder sends an
 * OrderCreateRequest through OrderViewModel. Once the observed response carries an
 * OrderCreateResult, the static pay branches on the channel. WeChat goes through payByWeChat and
 * getWeChatPayReq, Alipay runs an AliPayTask through HandlerUtils, and RCBPAY pushes
 * BankPayWebViewFragment onto MainActivity. The static pay returns false whenever nothing was
 * launched, so callers can tell whether a result is still to come.
 */
package com.ralnotor.helper.pay;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.bean.OrderCreateResult;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.OrderCreateRequest;
import com.ralnotor.pay.AliPayTask;
import com.ralnotor.util.HandlerUtils;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.view.fragment.BankPayWebViewFragment;
import com.ralnotor.viewmodel.OrderViewModel;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 支付帮助类
 * <p>
 * 下单后用 {@link #pay(Fragment, String, String, String)} 按支付渠道拉起支付；支付结果由
 * 微信回调页 / 支付宝任务 / 银行支付页通过 ActionViewModel 发回页面。
 */
public class PayHelper {

    /**
     * Serves as lifecycle owner for the ViewModel and the LiveData observation in createOrder, and
     * as the caller page passed to the static pay.
     */
    private final Fragment fragment;

    public PayHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 选择支付方式（微信 / 支付宝），为所选月份的账单下单并支付
     */
    public void pay(View view, List<String> billMonths) {
        // names and channels are parallel arrays, and the dialog index picks the channel at the
        // same position: item 0 is PAY_CHANNEL_WE_CHAT and item 1 is PAY_CHANNEL_ALI. Keep both
        // arrays aligned when adding an option.
        String[] names = new String[]{"微信支付", "支付宝支付"};
        String[] channels = new String[]{OrderCreateRequest.PAY_CHANNEL_WE_CHAT, OrderCreateRequest.PAY_CHANNEL_ALI};
        new AlertDialog.Builder(view.getContext())
                .setTitle("选择支付方式")
                .setItems(names, (dialog, which) -> createOrder(billMonths, channels[which]))
                .show();
    }

    private void createOrder(List<String> billMonths, String payChannel) {
        // Every order made here has type ORDER_TYPE_BILL and carries the chosen months as its
        // business ids.
        OrderCreateRequest request = new OrderCreateRequest()
                .setBuinessIds(billMonths)
                .setOrderBuinessType(OrderCreateRequest.ORDER_TYPE_BILL)
                .setPaymentChannel(payChannel);
        // The fragment is the lifecycle owner, so delivery stops once it is destroyed. Each
        // createOrder call adds a new observer to the LiveData it returns.
        ViewModelProviders.of(fragment)
                .get(OrderViewModel.class)
                .createOrder(request)
                .observe(fragment, bean -> {
                    OrderCreateResult result = ServerBean.safeGetBizResponse(bean);
                    // A null result starts no payment for this response.
                    if (result != null) {
                        pay(fragment, result.getResult(), result.getOrderId(), payChannel);
                    }
                });
    }

    /**
     * 按支付渠道拉起支付
     *
     * @param fragment   发起支付的页面
     * @param result     下单返回的支付参数（微信为 json，支付宝为订单串，农商行为支付页地址）
     * @param orderId    订单号
     * @param payChannel 支付渠道，见 OrderCreateRequest.PAY_CHANNEL_*
     * @return 是否已拉起支付；false 时没有进行中的支付
     */
    public static boolean pay(Fragment fragment, String result, String orderId, String payChannel) {
        // payChannel must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (payChannel) {
            case OrderCreateRequest.PAY_CHANNEL_WE_CHAT:
                return payByWeChat(fragment.getContext(), result);
            case OrderCreateRequest.PAY_CHANNEL_ALI:
                // The task is only queued here, so true means payment was started, not finished.
                // The outcome arrives later through EventBus and ActionViewModel.
                HandlerUtils.execute(new AliPayTask(fragment.getActivity(), result));
                return true;
            case OrderCreateRequest.PAY_CHANNEL_RCBPAY:
                // 农商行卡支付：在银行支付页完成，结果由该页发回发起支付的页面
                Bundle bundle = new Bundle();
                // key_data holds the payment page address taken from result, and key_data_second
                // holds the order id.
                bundle.putString("key_data", result);
                bundle.putString("key_data_second", orderId);
                BankPayWebViewFragment bankPayFragment = new BankPayWebViewFragment();
                bankPayFragment.setArguments(bundle);
                // The cast on the next line requires the fragment's activity to be a MainActivity.
                bankPayFragment.setCallerFragment(fragment);
                ((MainActivity) fragment.getActivity()).addFragmentWithAnimation(bankPayFragment);
                return true;
            default:
                // 其它渠道（如建行龙支付）在这里拉不起支付
                return false;
        }
    }

    /**
     * 微信支付：未安装或版本不支持时提示，支付参数解析失败时不发起
     */
    private static boolean payByWeChat(Context context, String payInfo) {
        // The API is created with a null app id. The real app id from the order response is
        // registered just before sending.
        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        if (!api.isWXAppInstalled()) {
            Toast.makeText(context, R.string.not_install_wx, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Installed WeChat versions below PAY_SUPPORTED_SDK_INT cannot take a pay request, so they
        // get a toast and nothing is sent.
        if (api.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
            Toast.makeText(context, R.string.not_support_wx, Toast.LENGTH_SHORT).show();
            return false;
        }
        PayReq request = getWeChatPayReq(payInfo);
        if (request == null) {
            return false;
        }
        api.registerApp(request.appId);
        // sendReq's boolean becomes the return value. True only means the request was handed over,
        // not that payment succeeded.
        return api.sendReq(request);
    }

    /**
     * 解析下单返回的微信支付参数，缺少 prepayid 或不是 json 时返回 null
     */
    private static PayReq getWeChatPayReq(String payInfo) {
        // Null or empty payInfo is rejected before parsing.
        if (TextUtils.isEmpty(payInfo)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(payInfo);
            PayReq request = new PayReq();
            request.appId = jsonObject.optString("appid");
            request.partnerId = jsonObject.optString("partnerid");
            // prepayid is read with getString, so a missing key throws JSONException and the
            // method returns null. The other fields use optString and become empty strings when
            // absent. Example: {"appid":"a","prepayid":"p"} gives a request with an empty
            // partnerId and sign.
            request.prepayId = jsonObject.getString("prepayid");
            request.packageValue = jsonObject.optString("package");
            request.nonceStr = jsonObject.optString("noncestr");
            request.timeStamp = jsonObject.optString("timestamp");
            request.sign = jsonObject.optString("sign");
            return request;
        } catch (JSONException e) {
            return null;
        }
    }
}

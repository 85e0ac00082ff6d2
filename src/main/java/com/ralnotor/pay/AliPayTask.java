/*
 * Runs the Alipay SDK payment for one order string and sends the outcome out twice. First it posts
 * an ENPayEvent carrying the resultStatus code and type "ZFB" on EventBus. Then it dispatches an
 * AlipayResult through ActionViewModel on the UI thread.
 */
package com.ralnotor.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.ralnotor.action.AlipayResult;
import com.ralnotor.bean.event.ENPayEvent;
import com.ralnotor.viewmodel.ActionViewModel;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * 支付宝支付任务，需在子线程执行
 * <p>
 * 支付结果（resultStatus："9000" 成功，"6001" 取消）以 ENPayEvent("ZFB") 发给 RN 页面，
 * 并以 AlipayResult 通过 ActionViewModel 发给账单 / 充值页面。
 */
public class AliPayTask implements Runnable {

    private final Activity activity;
    /** 下单返回的支付宝订单串 */
    private final String orderInfo;

    public AliPayTask(Activity activity, String orderInfo) {
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run() {
        // payV2 blocks until the user finishes or leaves the payment flow, which is why the task
        // runs off the main thread.
        Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
        // If the map lacks the key, resultStatus is null and is passed on unchanged to both
        // receivers.
        final String resultStatus = result.get("resultStatus");

        ENPayEvent enPayEvent = new ENPayEvent();
        enPayEvent.setCode(resultStatus);
        enPayEvent.setType("ZFB");
        EventBus.getDefault().post(enPayEvent);

        // ActionViewModel 的页面表是共用的，任何实例都能发给已注册的页面
        activity.runOnUiThread(() -> new ActionViewModel().dispatchBillAction(new AlipayResult(orderInfo, resultStatus)));
    }
}

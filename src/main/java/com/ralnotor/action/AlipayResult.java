/*
 * Payment result event that hands its order info to the superclass as the key, alongside the
 * returned status string.
 */
package com.ralnotor.action;

import com.ralnotor.event.ActionEvent;

/**
 * 支付宝支付结果，键为订单信息
 */
public class AlipayResult extends ActionEvent {

    /** 支付宝的 resultStatus："9000" 成功，"6001" 取消，其它失败 */
    public final String resultStatus;

    public AlipayResult(String orderInfo, String resultStatus) {
        super(orderInfo);
        this.resultStatus = resultStatus;
    }
}

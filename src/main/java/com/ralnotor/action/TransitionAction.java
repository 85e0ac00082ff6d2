/*
 * Payment result event that hands its prepay id to the superclass as the key, alongside the
 * integer result code.
 */
package com.ralnotor.action;

import com.ralnotor.event.ActionEvent;

/**
 * 微信支付结果，键为预支付单号
 */
public class TransitionAction extends ActionEvent {

    /** 微信的 errCode：0 成功，-2 取消，其它失败 */
    public final int resultCode;

    public TransitionAction(String prepayId, int resultCode) {
        super(prepayId);
        this.resultCode = resultCode;
    }
}

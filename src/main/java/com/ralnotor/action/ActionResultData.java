/*
 * Event carrying an authorization code and integer status, built through ActionEvent's no-argument
 * constructor, so it passes no key.
 */
package com.ralnotor.action;

import com.ralnotor.event.ActionEvent;

/**
 * 微信授权结果
 */
public class ActionResultData extends ActionEvent {

    /** 授权得到的 code */
    public final String result;
    /** 微信的 errCode：0 已授权 */
    public final int resultCode;

    public ActionResultData(String result, int resultCode) {
        this.result = result;
        this.resultCode = resultCode;
    }
}

/*
 * Event object carrying a payment result's code string and payment type, both set and read through
 * plain accessors.
 */
package com.ralnotor.bean.event;

/**
 * 支付结果事件: code 为支付结果码的字符串, type 为支付方式 (WX / ZFB)
 */
public class ENPayEvent {
    private String code;
    private String type;

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setType(String type) {
        this.type = type;
    }
}

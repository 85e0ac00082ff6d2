package com.ralnotor.bean;

/**
 * Pairs a payment type code with its display name, read-only.
 */
public class DrinkPayTypeBean {

    /**
     * pay_type_code : APP_WECHAT
     * pay_type_name : 微信支付
     */

    private String pay_type_code;
    private String pay_type_name;

    public String getPay_type_code() {
        return pay_type_code;
    }

    public String getPay_type_name() {
        return pay_type_name;
    }
}

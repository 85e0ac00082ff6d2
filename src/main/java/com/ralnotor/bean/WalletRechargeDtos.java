/*
 * Read-only record of one recharge entry: business type, pay amount, recharge time and pay type,
 * all held as strings.
 */
package com.ralnotor.bean;

public class WalletRechargeDtos {

    /**
     * Values to compare with the string fields below; the class enforces none of them, because the
     * getters return the stored strings as they are.
     */
    public static final String RECHARGE = "RECHARGE";
    public static final String WITHDRAW_DEPOSIT = "WITHDRAW_DEPOSIT";
    public static final String REDWRAP = "REDWRAP";
    public static final String WEIXIN = "WEIXIN";
    public static final String ALIPAY = "ALIPAY";
    private String business_type;
    private String pay_amount;
    private String recharge_time;
    private String pay_type;

    public String getBusiness_type() {
        return business_type;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getRecharge_time() {
        return recharge_time;
    }
}

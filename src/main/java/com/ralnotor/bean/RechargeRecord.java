/*
 * Read-only recharge entry with an amount, pay channel, payment contact and coupon flag. The pay
 * time is a primitive long, so an unset time reads as 0 rather than null.
 */
package com.ralnotor.bean;

/**
 * Descr：充值记录
 */
public class RechargeRecord {

    private String recharge_amount;
    private String pay_channel;
    private long pay_time;
    private String payment_contact;
    private boolean coupon;

    public String getPay_channel() {
        return pay_channel;
    }

    public long getPay_time() {
        return pay_time;
    }

    public String getPayment_contact() {
        return payment_contact;
    }

    public String getRecharge_amount() {
        return recharge_amount;
    }

    public boolean isCoupon() {
        return coupon;
    }
}

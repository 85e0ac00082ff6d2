/*
 * Read-only record of one prize: coupon number, creation time, amount and prize name. All four are
 * strings, so times and amounts need parsing before use.
 */
package com.ralnotor.bean;

public class UserPrizeRecordBean {
    private String coupon_number;
    private String create_time;
    private String amount;
    private String prize_name;

    public String getAmount() {
        return amount;
    }

    public String getCoupon_number() {
        return coupon_number;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getPrize_name() {
        return prize_name;
    }
}

/*
 * Holds one coupon number string, with a getter and a setter that returns this.
 */
package com.ralnotor.bean.request;

/**
 * 绑定优惠券
 */
public class CouponBindRequest {

    private String coupon_number;

    public String getCoupon_number() {
        return coupon_number;
    }

    public CouponBindRequest setCoupon_number(String coupon_number) {
        this.coupon_number = coupon_number;
        return this;
    }
}

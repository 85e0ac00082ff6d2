/*
 * Holds the coupon activation hint text behind a getter and a setter. The setter returns this, so
 * it can be chained.
 */
package com.ralnotor.bean;

public class EbCouponBean {

    /**
     * coupon_share_info:
     * 激活优惠券提示信息，
     * （填写正确手机号后才有返回，
     * 超过一个手机号输入框，返回多个手机号）
     */

    private String coupon_share_info;

    public String getCoupon_share_info() {
        return coupon_share_info;
    }

    public EbCouponBean setCoupon_share_info(String coupon_share_info) {
        this.coupon_share_info = coupon_share_info;
        return this;
    }
}

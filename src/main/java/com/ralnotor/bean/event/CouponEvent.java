/*
 * Carries one int total, 0 until setTotal is called; setTotal returns this for chaining.
 */
package com.ralnotor.bean.event;

/**
    自己选择优惠券完成发送的消息
 */
public class CouponEvent {
    private int total;

    public int getTotal() {
        return total;
    }

    public CouponEvent setTotal(int total) {
        this.total = total;
        return this;
    }
}

/*
 * Carries Integer bill ids for a rent coupon request; the setter chains.
 */
package com.ralnotor.bean.request;

import java.util.List;

public class RentCouponRequest {
    private List<Integer> bill_ids;

    public RentCouponRequest setBill_ids(List<Integer> bill_ids) {
        this.bill_ids = bill_ids;
        return this;
    }
}

/*
 * Wraps a list of coupon-use entries; the getter returns the stored list reference, or null when
 * unset.
 */
package com.ralnotor.bean;

import java.util.List;

public class UseCouponResponse {

    private List<CouponInfoDtos> client_coupon_use_info_dtolist;

    public List<CouponInfoDtos> getClient_coupon_use_info_dtolist() {
        return client_coupon_use_info_dtolist;
    }

}

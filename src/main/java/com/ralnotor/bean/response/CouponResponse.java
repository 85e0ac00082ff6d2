/*
 * Holds a list of CouponInfoDtos entries plus an int total, stored separately from the list's
 * size.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.CouponInfoDtos;

import java.util.List;

public class CouponResponse {
    private List<CouponInfoDtos> coupon_info_dtos;
    private int total;

    public List<CouponInfoDtos> getCoupon_info_dtos() {
        return coupon_info_dtos;
    }

    public int getTotal() {
        return total;
    }
}

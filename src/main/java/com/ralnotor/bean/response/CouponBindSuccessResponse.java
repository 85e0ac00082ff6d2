/*
 * Wraps one ClientCouponInfoDto, which is null when never assigned.
 */
package com.ralnotor.bean.response;

public class CouponBindSuccessResponse {

    private ClientCouponInfoDto client_coupon_info_dto;

    public ClientCouponInfoDto getClient_coupon_info_dto() {
        return client_coupon_info_dto;
    }
}

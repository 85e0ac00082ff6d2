/*
 * Describes one client coupon: batch and coupon ids, name, description, validity window, minimum
 * use total, values and a service status. PREPAY and RENT are plain String constants, so comparing
 * any string field to them needs equals, not ==.
 */
package com.ralnotor.bean.response;

public class ClientCouponInfoDto {
    public static final String PREPAY = "PREPAY";// 押金抵扣
    public static final String RENT = "RENT";// 租金抵扣


    private Long coupon_batch_info_id;
    private String coupon_batch_service;
    private String coupon_description;
    private Long coupon_info_id;
    private String coupon_name;
    /**
     * start_time and end_time are boxed Long values, so absent bounds read null, and unboxing them
     * throws.
     */
    private Long end_time;
    private String least_use_total;
    /**
     * least_use_total, recycle_value and total_value are strings, so comparing them as numbers
     * needs parsing first.
     */
    private String recycle_value;
    private String service_status;
    private Long start_time;
    private String total_value;


    public Long getCoupon_batch_info_id() {
        return coupon_batch_info_id;
    }

    public String getCoupon_batch_service() {
        return coupon_batch_service;
    }

    public String getCoupon_description() {
        return coupon_description;
    }

    public Long getCoupon_info_id() {
        return coupon_info_id;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public Long getEnd_time() {
        return end_time;
    }

    public String getLeast_use_total() {
        return least_use_total;
    }

    public String getRecycle_value() {
        return recycle_value;
    }

    public String getService_status() {
        return service_status;
    }

    public Long getStart_time() {
        return start_time;
    }

    public String getTotal_value() {
        return total_value;
    }
}

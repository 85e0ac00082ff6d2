/*
 * Holds feature switches plus person and renter descriptors. Fifteen booleans each say whether one
 * entry is shown, and an unset switch reads false, which hides it. Three strings, pseron_type,
 * renter_status and operation_type, are read-only. Six public constants supply string values from
 * UNKNOWN through RENTER_BILL.
 */
package com.ralnotor.bean.response;

public class CommunityServicesResponse {

    /**
     * Every switch below is a primitive boolean, so a value that was never set and an explicit
     * false are the same to callers.
     */
    private boolean show_prepar_account;

    private boolean show_clean;
    private boolean show_repair;
    private boolean show_housekeeper;
    private boolean show_complaints;
    private boolean show_self_drinking_water;
    private boolean show_my_invoice;
    private boolean show_my_contract;
    private boolean show_convention;
    private boolean show_face_certification;        //是否面部收集
    private boolean show_receipt_goods;
    private boolean show_bussiness_pay;     //是否显示B端账单
    private boolean show_apply_checkout;    //是否显示申请退房
    private boolean show_smart_life;    //是否显示智慧生活
    private boolean show_housing_recommend;

    /**
     * These are plain String constants that the class itself ties to no field. Any comparison of
     * pseron_type, renter_status or operation_type against them happens in callers and needs
     * equals, since == tests identity and can fail for equal text.
     */
    public final static String UNKNOWN = "UNKNOWN";
    public final static String SIGN = "SIGN";
    public final static String SIGNRENTER = "SIGNRENTER";
    public final static String RENTER = "RENTER";
    public final static String SIGN_BILL = "SIGN_BILL";
    public final static String RENTER_BILL = "RENTER_BILL";

    private String pseron_type;
    private String renter_status;
    private String operation_type;

    public String getOperation_type() {
        return operation_type;
    }

    public String getPseron_type() {
        return pseron_type;
    }

    public String getRenter_status() {
        return renter_status;
    }

    public boolean isShow_apply_checkout() {
        return show_apply_checkout;
    }

    public boolean isShow_bussiness_pay() {
        return show_bussiness_pay;
    }

    public boolean isShow_clean() {
        return show_clean;
    }

    public boolean isShow_complaints() {
        return show_complaints;
    }

    public boolean isShow_convention() {
        return show_convention;
    }

    public boolean isShow_face_certification() {
        return show_face_certification;
    }

    public boolean isShow_housekeeper() {
        return show_housekeeper;
    }

    public boolean isShow_housing_recommend() {
        return show_housing_recommend;
    }

    public boolean isShow_my_contract() {
        return show_my_contract;
    }

    public boolean isShow_my_invoice() {
        return show_my_invoice;
    }

    public boolean isShow_prepar_account() {
        return show_prepar_account;
    }

    public boolean isShow_receipt_goods() {
        return show_receipt_goods;
    }

    public boolean isShow_repair() {
        return show_repair;
    }

    public boolean isShow_self_drinking_water() {
        return show_self_drinking_water;
    }

    public boolean isShow_smart_life() {
        return show_smart_life;
    }
}

package com.ralnotor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Holds one coupon: its batch, type, value, validity times, status and usage text, together with
 * four local fields for usability, choice, expansion and a countdown. Data fields have getters
 * only, while each local field has a setter that returns this for chaining. Because the class
 * implements Serializable, an instance can be passed whole when every field serializes.
 */
public class CouponInfoDtos implements Serializable {

    /**
     * binding_client_user_id :
     * binding_time :
     * brand_name : ralnotor
     * coupon_batch_info_id : 35
     * coupon_batch_type : DISCOUNT
     * coupon_description :
     * coupon_info_id : 56
     * coupon_name : 新增优惠券
     * coupon_number : AFZQPJIX
     * discount_amount : 23333
     * effect_time :
     * effect_time_type : 0
     * end_time :
     * least_use_total :
     * recycle_value :
     * start_time :
     * total_value : 23333
     * use_description : [""]
     * service_status : new
     */
    /**
     * 优惠卷状态
     * NEW: 未领取     OLD :已领取
     * EXPIRED: 已过期
     */
    public final static String UNUSED = "NEW";   //未使用
    /**
     * The constant names differ from their values: UNUSED holds NEW and USED holds OLD. Compare
     * getService_status against these constants, not against their names.
     */
    public final static String USED = "OLD";       //已使用
    public final static String EXPIRED = "EXPIRED";  //已过期

    /**
     * 优惠卷类型：
     * DISCOUNT = 折扣卷 入住卷, STORE=消费卷, COMPENSATE=赔偿卷
     * FULL_SUBTRACT=满减卷
     * ,VOUCHER=抵用卷
     * COMPANY_PREPAY=公对公预存
     * PREPAY = 个人预存
     * RENT =抵房租
     */
    public final static String DISCOUNT = "DISCOUNT";
    /**
     * These are compared with getCoupon_batch_type. Each value equals its constant's name, and the
     * sample type is DISCOUNT.
     */
    public final static String STORE = "STORE";
    public final static String COMPENSATE = "COMPENSATE";
    public final static String FULL_SUBTRACT = "FULL_SUBTRACT";
    public final static String VOUCHER= "VOUCHER";
    public final static String COMPANY_PREPAY = "COMPANY_PREPAY";
    public final static String PREPAY = "PREPAY";
    public final static String RENT = "RENT";

    /**
     * The ids and times are boxed Longs. The sample leaves binding_time, start_time and end_time
     * empty, so each can be null and must be checked before unboxing.
     */
    private Long binding_client_user_id;
    private Long binding_time;
    private String brand_name;
    private Long coupon_batch_info_id;
    private String coupon_batch_service;
    private String coupon_batch_type;
    private String coupon_description;
    private Long coupon_info_id;
    private String coupon_name;
    private String coupon_number;
    /**
     * Amounts and totals are text. The sample discount is 23333, so parse it before any comparison
     * or arithmetic.
     */
    private String discount_amount;
    private String effect_time;
    /**
     * This is a primitive int. The sample value is 0, which is also its value when absent.
     */
    private int effect_time_type;
    private Long end_time;
    /**
     * This is empty in the sample, so parsing it as a minimum order amount must handle an empty
     * string.
     */
    private String least_use_total;
    private String recycle_value;
    private Long start_time;
    private String total_value;
    private String service_status;
    /**
     * Neither cycle_type nor pay_amount appears in the sample. Both stay null when absent.
     */
    private String cycle_type;
    private String pay_amount;

    /**
     * 是否可以使用：
     * 优惠卷状态可使用 且 创建订单时当前时间在优惠卷使用时间范围内 且 创建订单金额>优惠卷最小使用金额
     */
    private boolean isCanUse = true;

    private boolean isChoose;   //是否选中

    /**
     * This is a primitive long that starts at 0. Only setLeft_time changes it.
     */
    private long left_time;   //倒计时

    private boolean isExpand;  //是否展开


    public boolean isExpand() {
        return isExpand;
    }

    public CouponInfoDtos setExpand(boolean expand) {
        isExpand = expand;
        return this;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public CouponInfoDtos setChoose(boolean choose) {
        isChoose = choose;
        return this;
    }

    /**
     * This is declared in the middle of the class but is an ordinary field. It can be null when
     * absent, and the sample holds one empty string.
     */
    private List<String> use_description;

    /**
     * The flag starts true, so a coupon counts as usable until setCanUse(false) is called. The
     * rule in the field comment is applied by callers through setCanUse, and the class only stores
     * the result.
     */
    public boolean isCanUse() {
        return isCanUse;
    }

    public CouponInfoDtos setCanUse(boolean canUse) {
        isCanUse = canUse;
        return this;
    }

    public Long getBinding_client_user_id() {
        return binding_client_user_id;
    }

    public Long getBinding_time() {
        return binding_time;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public Long getCoupon_batch_info_id() {
        return coupon_batch_info_id;
    }

    public String getCoupon_batch_service() {
        return coupon_batch_service;
    }

    public String getCoupon_batch_type() {
        return coupon_batch_type;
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

    public String getCoupon_number() {
        return coupon_number;
    }

    public String getDiscount_amount() {
        return discount_amount;
    }

    public String getEffect_time() {
        return effect_time;
    }

    public int getEffect_time_type() {
        return effect_time_type;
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

    public Long getStart_time() {
        return start_time;
    }

    public String getTotal_value() {
        return total_value;
    }

    public List<String> getUse_description() {
        return use_description;
    }

    public String getService_status() {
        return service_status;
    }

    public long getLeft_time() {
        return left_time;
    }

    public CouponInfoDtos setLeft_time(long left_time) {
        this.left_time = left_time;
        return this;
    }

    public String getCycle_type() {
        return cycle_type;
    }

    public String getPay_amount() {
        return pay_amount;
    }
}

/*
 * Describes an order to create: business ids, a coupon, an amount, the business type, the payment
 * channel and renter bill ids. Most setters store their value and return this, but
 * setRenter_bill_ids returns void. The amount is kept as a string, so its format is left to
 * whoever sets and reads it.
 */
package com.ralnotor.bean.request;

import java.util.List;

public class OrderCreateRequest {
    /**
     * Order type and payment channel values kept as constants; setOrderBuinessType and
     * setPaymentChannel accept any string and do not check it against them.
     */
    public static final String RDER_TYPE_DRINK_RECHANGE = "DRINK_RECHANGE";
    public static final String PAY_CHANNEL_ALI = "ALIPAYAPP";
    public static final String PAY_CHANNEL_WE_CHAT = "WEIXINAPP";

    /**
     * 建行支付
     */
    public static final String PAY_CHANNEL_CCB = "CCBPAYAPP";
    public static final String PAY_CHANNEL_RCBPAY = "RCBPAYH5";
    public static final String ORDER_TYPE_RECHANGE = "RECHANGE";
    public static final String ORDER_TYPE_BILL = "BILL";

    public final static String CLEANING_CHARGE = "CLEANING_CHARGE";
    private List<String> buiness_ids;
    private String coupon;
    private String order_amount;
    private String order_buiness_type;
    private String payment_Channel;

    private List<Integer> renter_bill_ids;

    /**
     * getBuinessId returns the whole list, not one id. It hands back the stored reference, so
     * changes to that list alter this request.
     */
    public List<String> getBuinessId() {
        return buiness_ids;
    }

    public String getOrderBuinessType() {
        return order_buiness_type;
    }

    public String getPaymentChannel() {
        return payment_Channel;
    }

    public List<Integer> getRenter_bill_ids() {
        return renter_bill_ids;
    }

    public OrderCreateRequest setBuinessIds(List<String> buiness_ids) {
        this.buiness_ids = buiness_ids;
        return this;
    }

    public OrderCreateRequest setCoupon(String coupon) {
        this.coupon = coupon;
        return this;
    }

    public OrderCreateRequest setOrderAmount(String order_amount) {
        this.order_amount = order_amount;
        return this;
    }

    public OrderCreateRequest setOrderBuinessType(String order_buiness_type) {
        this.order_buiness_type = order_buiness_type;
        return this;
    }

    public OrderCreateRequest setPaymentChannel(String payment_Channel) {
        this.payment_Channel = payment_Channel;
        return this;
    }

    public void setRenter_bill_ids(List<Integer> renter_bill_ids) {
        this.renter_bill_ids = renter_bill_ids;
    }
}

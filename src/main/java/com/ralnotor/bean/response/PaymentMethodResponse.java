/*
 * Lists channel codes as strings in order_channel_enum_list. The four constants are the exact code
 * strings a caller can look for with contains or equals.
 */
package com.ralnotor.bean.response;

import java.util.List;

public class PaymentMethodResponse {
    public static final String ALIPAY = "ALIPAY";
    public static final String WEIXIN = "WEIXIN";
    public static final String CCBPAY = "CCBPAY";//建行支付
    public static final String RCBPAY = "RCBPAY";
    private List<String> order_channel_enum_list;


    public List<String> getOrder_channel_enum_list() {
        return order_channel_enum_list;
    }
}

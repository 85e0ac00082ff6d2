/*
 * Gathers several optional result values in one type: bill type codes, an image address, a ticket
 * link, a title, content and a pay_result string.
 */
package com.ralnotor.bean.response;

import java.util.List;

public class StringResultResponse {

    /**
     * These codes are one-letter strings, so matching uses case-sensitive String.equals, not a
     * char compare.
     */
    public static final String PAY_S = "S";//支付成功
    public static final String PAY_W = "W";//支付等待
    public static final String PAY_F = "F";//支付失败
    public static final String PAY_P = "P";//支付中
    public static final String PAY_T = "T";//超时
    private List<String> user_bill_types;


    /**
     * 二维码图片地址
     */
    private String deposit_receipt_img_url;
    /**
     * ticket_link is public, unlike the other fields, so it can also be set directly without a
     * setter.
     */
    public String ticket_link;
    private String title;
    private String content;

    private String pay_result;

    public String getContent() {
        return content;
    }

    public String getDeposit_receipt_img_url() {
        return deposit_receipt_img_url;
    }

    public String getPay_result() {
        return pay_result;
    }

    public String getTicket_link() {
        return ticket_link;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getUser_bill_types() {
        return user_bill_types;
    }

}

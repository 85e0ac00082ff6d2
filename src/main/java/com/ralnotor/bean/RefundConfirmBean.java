/*
 * Data for the refund confirmation page; only left_time can be changed, through its setter.
 */
package com.ralnotor.bean;

/**
 * 退款确认页面的类
 */
public class RefundConfirmBean {
    /**
     * The boxed Long fields may be null, and unboxing a null one into a long throws
     * NullPointerException.
     */
    private Long left_time;
    private String number;
    private Long refund_date;
    private Long refund_id;

    public Long getLeft_time() {
        return left_time;
    }

    public String getNumber() {
        return number;
    }

    public Long getRefund_date() {
        return refund_date;
    }

    public Long getRefund_id() {
        return refund_id;
    }

    public void setLeft_time(Long left_time) {
        this.left_time = left_time;
    }
}

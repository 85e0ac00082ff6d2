/*
 * Read-only description of one bill offered for invoicing: its id, number and type, billing
 * period, room and subject names, overdue marker, planned and actual pay times, and two amounts.
 * Values come out only through getters, and the class has no setters or logic.
 */
package com.ralnotor.bean;

public class InvoiceBillList {
    private Long bill_end_time;//计费账期结束时间
    private String bill_id;//账单id
    private String bill_no;//账单编号
    private Long bill_start_time;//计费账期开始时间
    private String bill_type;//账单类型
    /**
     * Overdue marker kept as a String, and its value is not read here.
     */
    private String overdue;
    /**
     * Times are boxed Long, so a missing value reads back as null rather than 0.
     */
    private Long pay_time;
    private String payment_amount;//应收金额
    /**
     * Second amount kept beside payment_amount. Both are Strings, and the class neither compares
     * nor computes them.
     */
    private String payment_amount_without_coupon;
    private Long plan_pay_time;
    private String room_name;//房间名
    private String subject_name;

    public Long getBill_end_time() {
        return bill_end_time;
    }

    public String getBill_id() {
        return bill_id;
    }

    public String getBill_no() {
        return bill_no;
    }

    public Long getBill_start_time() {
        return bill_start_time;
    }

    public String getBill_type() {
        return bill_type;
    }

    public String getOverdue() {
        return overdue;
    }

    public Long getPay_time() {
        return pay_time;
    }

    public String getPayment_amount() {
        return payment_amount;
    }

    public String getPayment_amount_without_coupon() {
        return payment_amount_without_coupon;
    }

    public Long getPlan_pay_time() {
        return plan_pay_time;
    }

    public String getRoom_name() {
        return room_name;
    }

    public String getSubject_name() {
        return subject_name;
    }
}

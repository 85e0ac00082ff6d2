/*
 * Row in a selectable list of bills to invoice: bill id, number and type, billing period, room,
 * project and subject names, due amount, overdue and pay info. Data fields are read-only through
 * getters. The public isChecked flag is the one field list code can change, to mark a row as
 * selected.
 */
package com.ralnotor.bean;

public class InvoiceListBean {
    /**
     * Billing period bounds are Strings, so date handling is left to the caller.
     */
    private String bill_end_time;//计费账期结束时间
    private String bill_id;//账单id
    private String bill_no;//账单编号
    private String bill_start_time;//计费账期开始时间
    private String bill_type;//账单类型
    private String overdue;
    private String pay_time;
    private String payment_amount;//应收金额
    private String project_name;
    /**
     * Public with no accessors, so callers read and toggle it directly. It starts false.
     */
    public boolean  isChecked;
    /**
     * Primitive boolean read through isProject_mark(). It has no setter and defaults to false.
     */
    private boolean project_mark;
    private String room_name;//房间名
    private String subject_name;

    public String getBill_end_time() {
        return bill_end_time;
    }

    public String getBill_id() {
        return bill_id;
    }

    public String getBill_no() {
        return bill_no;
    }

    public String getBill_start_time() {
        return bill_start_time;
    }

    public String getBill_type() {
        return bill_type;
    }

    public String getOverdue() {
        return overdue;
    }

    public String getPay_time() {
        return pay_time;
    }

    public String getPayment_amount() {
        return payment_amount;
    }

    public String getProject_name() {
        return project_name;
    }

    public String getRoom_name() {
        return room_name;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public boolean isProject_mark() {
        return project_mark;
    }
}

/*
 * Read-only summary of one billing month. It holds the year and month as boxed Integers that may
 * be null, the payment and refund totals as strings, and that month's BillStatementsBean list. It
 * has getters only.
 */
package com.ralnotor.bean;

import java.util.List;

/**
 * Descr：月已缴账单返参
 */
public class MyCheckAccountBean {

    private Integer bill_year;
    private Integer bill_month;
    private String total_payment_amount;
    private String total_refund_amount;
    private List<BillStatementsBean> bill_statements;

    public Integer getBill_month() {
        return bill_month;
    }

    public List<BillStatementsBean> getBill_statements() {
        return bill_statements;
    }

    public Integer getBill_year() {
        return bill_year;
    }

    public String getTotal_payment_amount() {
        return total_payment_amount;
    }

    public String getTotal_refund_amount() {
        return total_refund_amount;
    }
}

/*
 * Header values for a group of paid bills: year, month, and payment and refund totals. The setters
 * return this for chaining, and toString prints every field.
 */
package com.ralnotor.bean;

/**
 * Descr：时间和总金额(已缴账单组头部)
 */
public class PinnedBean {

    /**
     * Boxed Integers, so year and month may be null, and toString then prints null for them.
     */
    private Integer bill_year;
    private Integer bill_month;
    private String total_payment_amount;
    private String total_refund_amount;

    public Integer getBill_month() {
        return bill_month;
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

    public PinnedBean setBill_month(Integer bill_month) {
        this.bill_month = bill_month;
        return this;
    }

    public PinnedBean setBill_year(Integer bill_year) {
        this.bill_year = bill_year;
        return this;
    }

    public PinnedBean setTotal_payment_amount(String total_payment_amount) {
        this.total_payment_amount = total_payment_amount;
        return this;
    }

    public PinnedBean setTotal_refund_amount(String total_refund_amount) {
        this.total_refund_amount = total_refund_amount;
        return this;
    }

    @Override
    public String toString() {
        // The two totals are wrapped in single quotes and the numbers are not. For example, year
        // null, month 5 and totals 100.00 and 0.00 give PinnedBean{bill_year=null, bill_month=5,
        // total_payment_amount='100.00', total_refund_amount='0.00'}.
        return "PinnedBean{" +
                "bill_year=" + bill_year +
                ", bill_month=" + bill_month +
                ", total_payment_amount='" + total_payment_amount + '\'' +
                ", total_refund_amount='" + total_refund_amount + '\'' +
                '}';
    }
}

/*
 * Holds the total payment amount as a string plus a list of Bill entries. Both setters return this
 * for chaining, and getBill_infos returns the stored list itself, so changes to it are seen
 * through this object.
 */
package com.ralnotor.bean;

import java.util.List;

/**
 * Descr：月待缴账单返参
 */
public class MyBill {
    private String total_payment_amount;
    private List<Bill> bill_infos;

    public List<Bill> getBill_infos() {
        return bill_infos;
    }

    public String getTotal_payment_amount() {
        return total_payment_amount;
    }

    public MyBill setBill_infos(List<Bill> bill_infos) {
        this.bill_infos = bill_infos;
        return this;
    }

    public MyBill setTotal_payment_amount(String total_payment_amount) {
        this.total_payment_amount = total_payment_amount;
        return this;
    }
}

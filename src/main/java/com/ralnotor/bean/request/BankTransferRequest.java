/*
 * Request body for a bank transfer: the paid amount as a string, attachment strings, chosen bill
 * ids as strings and renter bill ids as integers. Lists are kept by reference, not copied.
 */
package com.ralnotor.bean.request;

import java.util.List;

public class BankTransferRequest {

    /**
     * actual_payment_amount : 实际转账金额
     * attached_list : ["附件1","附件2"]
     * bill_ids : 选择的账单ID
     * renter_bill_ids : 退租账单
     */

    private String actual_payment_amount;
    private List<String> attached_list;
    private List<String> bill_ids;
    /**
     * Unlike bill_ids, these ids are Integers.
     */
    private List<Integer> renter_bill_ids;

    public String getActual_payment_amount() {
        return actual_payment_amount;
    }

    public List<String> getAttached_list() {
        return attached_list;
    }

    public List<String> getBill_ids() {
        return bill_ids;
    }

    public List<Integer> getRenter_bill_ids() {
        return renter_bill_ids;
    }

    public BankTransferRequest setActual_payment_amount(String actual_payment_amount) {
        this.actual_payment_amount = actual_payment_amount;
        return this;
    }

    public BankTransferRequest setAttached_list(List<String> attached_list) {
        this.attached_list = attached_list;
        return this;
    }

    public BankTransferRequest setBill_ids(List<String> bill_ids) {
        this.bill_ids = bill_ids;
        return this;
    }

    /**
     * This setter returns void, so it cannot sit in a chain with the other setters and must be
     * called on its own.
     */
    public void setRenter_bill_ids(List<Integer> renter_bill_ids) {
        this.renter_bill_ids = renter_bill_ids;
    }
}

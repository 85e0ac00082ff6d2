/*
 * One selectable recharge amount kept as a string, with a primitive selected flag that starts
 * false; both setters return this for chaining.
 */
package com.ralnotor.bean;

/**
 * Descr：充值金额bean
 */
public class RechargeAmountBean {

    private String amount;
    private boolean isSelected;

    public String getAmount() {
        return amount;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public RechargeAmountBean setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public RechargeAmountBean setSelected(boolean selected) {
        isSelected = selected;
        return this;
    }
}

/*
 * Holds a bank's icon and name; getIcon and getName read bank_icon and bank_name, and each setter
 * returns this for chaining.
 */
package com.ralnotor.bean;

public class BankBean {
    private String bank_icon;
    private String bank_name;

    public String getIcon() {
        return bank_icon;
    }

    public String getName() {
        return bank_name;
    }

    public BankBean setIcon(String bank_icon) {
        this.bank_icon = bank_icon;
        return this;
    }

    public BankBean setName(String bank_name) {
        this.bank_name = bank_name;
        return this;
    }
}

/*
 * A named payment option with a checked flag. Both setters return this so an option can be created
 * and marked in one chain, and the primitive flag starts false.
 */
package com.ralnotor.bean;

/**
 * Descr：支付方式
 */
public class PayMentMethodBean {

    private String name;
    private boolean isChecked;

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public PayMentMethodBean setChecked(boolean checked) {
        isChecked = checked;
        return this;
    }

    public PayMentMethodBean setName(String name) {
        this.name = name;
        return this;
    }
}

/*
 * Read-only red envelope data: an amount as text, a count and an id.
 */
package com.ralnotor.bean;

/**
 * 红包Dto
 */

public class RedWrapDto {
    private String amount;
    private int count;
    /**
     * Package-visible, unlike the other fields, so classes in this package can assign it directly.
     */
    int red_wrap_id;

    public String getAmount() {
        return amount;
    }

    public int getCount() {
        return count;
    }

    public int getRed_wrap_id() {
        return red_wrap_id;
    }
}

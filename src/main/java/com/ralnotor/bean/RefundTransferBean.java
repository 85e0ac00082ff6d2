/*
 * Refund-in-transfer data: the list of RetreatedItems being refunded and their total, kept as
 * text.
 */
package com.ralnotor.bean;

import java.util.List;

/**
 * 退款流程转账中的类
 */
public class RefundTransferBean {
    private List<RetreatedItems> retreated_items;
    /**
     * Text, not a number, so any arithmetic needs parsing first.
     */
    private String retreated_total;

    public List<RetreatedItems> getRetreated_items() {
        return retreated_items;
    }

    public String getRetreated_total() {
        return retreated_total;
    }
}

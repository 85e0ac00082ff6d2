/*
 * Read-only result of creating an order: a result string plus the order id, which getOrderId
 * returns.
 */
package com.ralnotor.bean;

/**
 * Descr：创建订单后的结果
 */

public class OrderCreateResult {
    private String result;
    private String order_id;

    public String getOrderId() {
        return order_id;
    }

    public String getResult() {
        return result;
    }
}

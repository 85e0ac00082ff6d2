/*
 * Read-only rebate line: an order id, a name, an amount kept as a string, and the order time as a
 * boxed Long that may be null.
 */
package com.ralnotor.bean;

/**
 * Descr：返点明细
 */
public class RebateDetailListBean {

    private Long order_date_time;
    private String amount;
    private String order_id;
    private String name;

    public String getAmount() {
        return amount;
    }

    public String getName() {
        return name;
    }

    public Long getOrder_date_time() {
        return order_date_time;
    }

    public String getOrder_id() {
        return order_id;
    }
}

/*
 * Pairs an order master id with an integer order status; an unset status reads 0.
 */
package com.ralnotor.bean.response;

public class BargainStatusResponse {

    private String order_master_id;
    private int order_status;

    public String getOrder_master_id() {
        return order_master_id;
    }

    public int getOrder_status() {
        return order_status;
    }
}

/*
 * Read-only form of the same five prepay fields, except that the start and end times are boxed
 * Longs that may be null; it has getters only.
 */
package com.ralnotor.bean;

public class PrepayConsumesBean {

    private String valid_total;
    private Long start_time;
    private Long end_time;
    private String start_consume_amount;
    private String end_consume_amount;

    public String getEnd_consume_amount() {
        return end_consume_amount;
    }

    public Long getEnd_time() {
        return end_time;
    }

    public String getStart_consume_amount() {
        return start_consume_amount;
    }

    public Long getStart_time() {
        return start_time;
    }

    public String getValid_total() {
        return valid_total;
    }
}

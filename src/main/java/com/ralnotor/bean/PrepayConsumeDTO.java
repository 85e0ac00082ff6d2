/*
 * Mutable holder for a prepay consumption span: a valid total, start and end times, and start and
 * end consume amounts, all strings. Its setters return void rather than this, so each assignment
 * is a separate statement. PrepayConsumesBean carries the same fields but has no setters and
 * stores the times as Long.
 */
package com.ralnotor.bean;

public class PrepayConsumeDTO {

    private String valid_total;
    private String start_time;
    private String end_time;
    private String start_consume_amount;
    private String end_consume_amount;

    public String getEnd_consume_amount() {
        return end_consume_amount;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getStart_consume_amount() {
        return start_consume_amount;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getValid_total() {
        return valid_total;
    }

    public void setEnd_consume_amount(String end_consume_amount) {
        this.end_consume_amount = end_consume_amount;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setStart_consume_amount(String start_consume_amount) {
        this.start_consume_amount = start_consume_amount;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setValid_total(String valid_total) {
        this.valid_total = valid_total;
    }
}

/*
 * Row for a bill statement: project, room, bill id and type, pay and period times, and amounts.
 * Most fields have chained setters returning this. no_write_offs_desc, received_amount and
 * renter_went_dutch_bill_id have only getters, so within this class only the copy constructor sets
 * them. The one constructor copies another instance.
 */
package com.ralnotor.bean;

public class BillStatementsBean {
    private String project_name;
    private String room_name;
    /**
     * Unlike Bill, the id here is a primitive long, so it is 0 when unset.
     */
    private long bill_id;
    private String bill_biz_type;
    private long pay_time;
    private long bill_start_time;
    private long bill_end_time;
    private String bill_type;
    private String paymented_amount;
    private String no_write_offs_desc;
    private String received_amount;
    /**
     * Boxed, so it stays null unless copied from a source that had a value.
     */
    private Integer renter_went_dutch_bill_id;

    public String getProject_name() {
        return project_name;
    }

    public BillStatementsBean setProject_name(String project_name) {
        this.project_name = project_name;
        return this;
    }

    public String getRoom_name() {
        return room_name;
    }

    public BillStatementsBean setRoom_name(String room_name) {
        this.room_name = room_name;
        return this;
    }

    public long getBill_id() {
        return bill_id;
    }

    /**
     * Each setter returns this, so calls chain, as in new
     * BillStatementsBean(null).setBill_id(7).setRoom_name("A").
     */
    public BillStatementsBean setBill_id(long bill_id) {
        this.bill_id = bill_id;
        return this;
    }

    public String getBill_biz_type() {
        return bill_biz_type;
    }

    public BillStatementsBean setBill_biz_type(String bill_biz_type) {
        this.bill_biz_type = bill_biz_type;
        return this;
    }

    public long getPay_time() {
        return pay_time;
    }

    public BillStatementsBean setPay_time(long pay_time) {
        this.pay_time = pay_time;
        return this;
    }

    public long getBill_start_time() {
        return bill_start_time;
    }

    public BillStatementsBean setBill_start_time(long bill_start_time) {
        this.bill_start_time = bill_start_time;
        return this;
    }

    public long getBill_end_time() {
        return bill_end_time;
    }

    public BillStatementsBean setBill_end_time(long bill_end_time) {
        this.bill_end_time = bill_end_time;
        return this;
    }

    public String getBill_type() {
        return bill_type;
    }

    public BillStatementsBean setBill_type(String bill_type) {
        this.bill_type = bill_type;
        return this;
    }

    public String getPaymented_amount() {
        return paymented_amount;
    }

    public String getNo_write_offs_desc() {
        return no_write_offs_desc;
    }

    public String getReceived_amount() {
        return received_amount;
    }

    public Integer getRenter_went_dutch_bill_id() {
        return renter_went_dutch_bill_id;
    }


    public BillStatementsBean setPaymented_amount(String paymented_amount) {
        this.paymented_amount = paymented_amount;
        return this;
    }

    /**
     * Lists every field, with paymented_amount last even though it is declared earlier. String
     * fields are wrapped in single quotes, and null prints as null.
     */
    @Override
    public String toString() {
        return "BillStatementsBean{" +
                "project_name='" + project_name + '\'' +
                ", room_name='" + room_name + '\'' +
                ", bill_id=" + bill_id +
                ", bill_biz_type='" + bill_biz_type + '\'' +
                ", pay_time=" + pay_time +
                ", bill_start_time=" + bill_start_time +
                ", bill_end_time=" + bill_end_time +
                ", bill_type='" + bill_type + '\'' +
                ", no_write_offs_desc='" + no_write_offs_desc + '\'' +
                ", received_amount='" + received_amount + '\'' +
                ", renter_went_dutch_bill_id=" + renter_went_dutch_bill_id +
                ", paymented_amount='" + paymented_amount + '\'' +
                '}';
    }

    /**
     * This is the only constructor, so there is no no-arg form; passing null returns an instance
     * with every field at its default (null or 0). All fields are Strings, longs and an Integer,
     * which are immutable, so the field-by-field copy is independent of the source: later setter
     * calls on one do not affect the other.
     */
    public BillStatementsBean(BillStatementsBean billStatementsBean) {
        if(billStatementsBean == null) return;
        this.project_name = billStatementsBean.project_name;
        this.room_name = billStatementsBean.room_name;
        this.bill_id = billStatementsBean.bill_id;
        this.bill_biz_type = billStatementsBean.bill_biz_type;
        this.pay_time = billStatementsBean.pay_time;
        this.bill_start_time = billStatementsBean.bill_start_time;
        this.bill_end_time = billStatementsBean.bill_end_time;
        this.bill_type = billStatementsBean.bill_type;
        this.paymented_amount = billStatementsBean.paymented_amount;
        this.no_write_offs_desc = billStatementsBean.no_write_offs_desc;
        this.received_amount = billStatementsBean.received_amount;
        // Keep this in step with the field list: a field added to the class but not copied here
        // stays at its default in copies.
        this.renter_went_dutch_bill_id = billStatementsBean.renter_went_dutch_bill_id;
    }
}

/*
 * Mutable bill summary entry: bill type name, amount, info text, value and type, all Strings with
 * plain getters and void setters.
 */
package com.ralnotor.bean;

// 账单
public class LeaseAccountInfoDTO {
    private String bill_type_name;
    /**
     * gather_amount and gather_value are separate text fields, and the class neither parses nor
     * links them.
     */
    private String gather_amount;
    private String gather_info;
    private String gather_value;
    private String type;

    public String getBill_type_name() {
        return bill_type_name;
    }

    public String getGather_amount() {
        return gather_amount;
    }

    public String getGather_info() {
        return gather_info;
    }

    public String getGather_value() {
        return gather_value;
    }

    public String getType() {
        return type;
    }

    /**
     * Setters return void, so unlike the chaining beans each call stands alone.
     */
    public void setBill_type_name(String bill_type_name) {
        this.bill_type_name = bill_type_name;
    }

    public void setGather_amount(String gather_amount) {
        this.gather_amount = gather_amount;
    }

    public void setGather_info(String gather_info) {
        this.gather_info = gather_info;
    }

    public void setGather_value(String gather_value) {
        this.gather_value = gather_value;
    }

    public void setType(String type) {
        this.type = type;
    }
}

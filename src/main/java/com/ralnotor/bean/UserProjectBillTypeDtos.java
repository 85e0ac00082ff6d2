/*
 * Bill type option with an id, a name and a selection flag. Each setter returns this, so an option
 * can be built and marked in one chain.
 */
package com.ralnotor.bean;

public class UserProjectBillTypeDtos {

    /**
     * A boxed Integer, so an unset id is null, and unboxing it into an int throws.
     */
    private Integer bill_type_id;
    private String bill_type_name;

    /**
     * Starts false; setSelected changes it and isSelected reads it back.
     */
    private boolean isSelected;


    public Integer getBill_type_id() {
        return bill_type_id;
    }

    public String getBill_type_name() {
        return bill_type_name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public UserProjectBillTypeDtos setBill_type_id(Integer bill_type_id) {
        this.bill_type_id = bill_type_id;
        return this;
    }

    public UserProjectBillTypeDtos setBill_type_name(String bill_type_name) {
        this.bill_type_name = bill_type_name;
        return this;
    }

    public UserProjectBillTypeDtos setSelected(boolean selected) {
        isSelected = selected;
        return this;
    }
}

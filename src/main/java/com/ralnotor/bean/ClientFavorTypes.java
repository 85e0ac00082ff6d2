package com.ralnotor.bean;

/**
 * Pairs a business type code with its display name. It adds a mutable isSelected flag that is not
 * part of the sample data and starts false.
 */
public class ClientFavorTypes {

    /**
     * business_name : 房租账单
     * business_type : CHARGE
     */

    private String business_name;
    private String business_type;
    private boolean isSelected;

    public String getBusiness_name() {
        return business_name;
    }

    public String getBusiness_type() {
        return business_type;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public void setBusiness_type(String business_type) {
        this.business_type = business_type;
    }

    /**
     * These setters are plain void methods, unlike the chaining setters of some sibling beans, so
     * calls cannot be chained.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}

/*
 * One lifestyle-service option: a business name, a business type and a selection flag, all set
 * through chainable setters.
 */
package com.ralnotor.bean;

/**
 * 生活优享的数据
 */
public class SafetyTypeDtos {
    private String business_name;
    private String business_type;
    /**
     * Primitive, so false until setSelected is called with true.
     */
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

    public SafetyTypeDtos setBusiness_name(String business_name) {
        this.business_name = business_name;
        return this;
    }

    public SafetyTypeDtos setBusiness_type(String business_type) {
        this.business_type = business_type;
        return this;
    }

    /**
     * Returns this so one expression can build an option, e.g. new
     * SafetyTypeDtos().setBusiness_name(n).setSelected(true).
     */
    public SafetyTypeDtos setSelected(boolean selected) {
        isSelected = selected;
        return this;
    }
}

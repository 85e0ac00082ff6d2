/*
 * Pairs a business name and a business type with a selection flag. The chained setters return
 * this, so an entry can be built and marked in a single expression.
 */
package com.ralnotor.bean;

/**
 * Descr：消息类型bean
 */
public class MessageTypesBean {

    private String business_name;
    private String business_type;
    /**
     * Primitive boolean, so a new instance starts unselected (false) until setSelected is called.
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

    public MessageTypesBean setBusiness_name(String business_name) {
        this.business_name = business_name;
        return this;
    }

    public MessageTypesBean setBusiness_type(String business_type) {
        this.business_type = business_type;
        return this;
    }

    public MessageTypesBean setSelected(boolean selected) {
        isSelected = selected;
        return this;
    }
}

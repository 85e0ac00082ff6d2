/*
 * Carries the extra fields of a notification: ids, custom type, jump page and type, business type,
 * and a nested BusinessParamBean. Every field has a getter, but only the business and jump fields
 * have setters, each returning this for chaining. message_id, custom_type and custom_id can only
 * be read here.
 */
package com.ralnotor.bean;

/**
 * Descr：通知的extras
 */
public class NotificationExtrasBean {

    /**
     * Boxed Long ids, so getMessage_id and getCustom_id can return null.
     */
    private Long message_id;
    private String custom_type;
    private Long custom_id;
    private String jump_page;
    private String business_type;
    /**
     * This is a structured BusinessParamBean, whereas MessageDto keeps its business_param as a
     * plain String.
     */
    private BusinessParamBean business_param;
    private String jump_type;

    public BusinessParamBean getBusiness_param() {
        return business_param;
    }

    public String getBusiness_type() {
        return business_type;
    }

    public Long getCustom_id() {
        return custom_id;
    }

    public String getCustom_type() {
        return custom_type;
    }

    public String getJump_page() {
        return jump_page;
    }

    public String getJump_type() {
        return jump_type;
    }

    public Long getMessage_id() {
        return message_id;
    }

    public NotificationExtrasBean setBusiness_param(BusinessParamBean business_param) {
        this.business_param = business_param;
        return this;
    }

    public NotificationExtrasBean setBusiness_type(String business_type) {
        this.business_type = business_type;
        return this;
    }

    public NotificationExtrasBean setJump_page(String jump_page) {
        this.jump_page = jump_page;
        return this;
    }

    public NotificationExtrasBean setJump_type(String jump_type) {
        this.jump_type = jump_type;
        return this;
    }
}

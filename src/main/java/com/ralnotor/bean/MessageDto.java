/*
 * Describes one message as text fields: id, title, content, types, jump target, business data,
 * read state and creation time. Every setter returns this, so a message can be built in one
 * expression such as new MessageDto().setTitle(t).setContent(c). The public constants are fixed
 * type values, and the class itself never compares any field against them.
 */
package com.ralnotor.bean;

/**
 * Descr：消息
 */
public class MessageDto {
    /**
     * All of these are plain Strings, so a message is matched against them with equals. Nothing
     * here checks that a stored type is one of them.
     */
    public static final String SYSTEM = "SYSTEM";   // 系统消息
    public static final String WEB = "WEB";    // Web
    public static final String BUSINESS = "BUSINESS";   // 业务消息
    public static final String NATIVE = "NATIVE";   // native消息
    public static final String HOUSEKEEPER = "HOUSEKEEPER";  //户管家助手

    /**
     * The constant's name and its string value differ, so matching code must use the constant
     * rather than spell out its name.
     */
    public static final String SHIPMENT_REMINDER = "EBUSINESS_DELIVERY"; //电商  发货提醒推送
    public static final String EBUSINESS_CUT_PRICE = "EBUSINESS_CUT_PRICE"; //电商  推送
    public static final String CUSTOMERSERVICE = "CUSTOMERSERVICE";

    /**
     * This is the only camel-case field, so its accessors are getContentType and setContentType,
     * unlike the underscore names used elsewhere.
     */
    private String contentType;
    private String message_id;
    private String title;
    private String content;
    private String message_type;
    private String jump_type;
    private String jump_page;
    private String business_type;
    private String business_param;
    /**
     * The read state is kept as text, not a boolean, so callers test it by string comparison and
     * get null when it is unset.
     */
    private String has_read;
    private String create_time;

    public String getBusiness_param() {
        return business_param;
    }

    public String getBusiness_type() {
        return business_type;
    }

    public String getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getHas_read() {
        return has_read;
    }

    public String getJump_page() {
        return jump_page;
    }

    public String getJump_type() {
        return jump_type;
    }

    public String getMessage_id() {
        return message_id;
    }

    public String getMessage_type() {
        return message_type;
    }

    public String getTitle() {
        return title;
    }


    /**
     * Each setter assigns one field without checking it and returns the same instance so calls can
     * be chained.
     */
    public MessageDto setBusiness_param(String business_param) {
        this.business_param = business_param;
        return this;
    }

    public MessageDto setBusiness_type(String business_type) {
        this.business_type = business_type;
        return this;
    }

    public MessageDto setContent(String content) {
        this.content = content;
        return this;
    }

    public MessageDto setContentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public MessageDto setCreate_time(String create_time) {
        this.create_time = create_time;
        return this;
    }

    public MessageDto setHas_read(String has_read) {
        this.has_read = has_read;
        return this;
    }

    public MessageDto setJump_page(String jump_page) {
        this.jump_page = jump_page;
        return this;
    }

    public MessageDto setJump_type(String jump_type) {
        this.jump_type = jump_type;
        return this;
    }

    public MessageDto setMessage_id(String message_id) {
        this.message_id = message_id;
        return this;
    }

    public MessageDto setMessage_type(String message_type) {
        this.message_type = message_type;
        return this;
    }

    public MessageDto setTitle(String title) {
        this.title = title;
        return this;
    }
}

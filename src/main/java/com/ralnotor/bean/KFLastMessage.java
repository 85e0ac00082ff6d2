/*
 * Carries the last message of a customer-service conversation: content type, content and update
 * time, all plain strings read through getters.
 */
package com.ralnotor.bean;

/**
 * 客服会话的最后一条消息
 */
public class KFLastMessage {
    private String content_type;
    private String content;
    private String bi_update_time;

    public String getContent_type() {
        return content_type;
    }

    public String getContent() {
        return content;
    }

    public String getBi_update_time() {
        return bi_update_time;
    }
}

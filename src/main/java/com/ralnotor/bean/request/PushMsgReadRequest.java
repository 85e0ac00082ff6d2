/*
 * Marks a pushed message as read by message id and type; both setters chain.
 */
package com.ralnotor.bean.request;

public class PushMsgReadRequest {
    private String message_id;
    private String type;

    public PushMsgReadRequest setMessage_id(String message_id) {
        this.message_id = message_id;
        return this;
    }

    public PushMsgReadRequest setType(String type) {
        this.type = type;
        return this;
    }
}

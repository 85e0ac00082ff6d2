/*
 * Read-only chat session summary: a name, a sid and an id, creation and last customer message
 * times as strings, the leak_num counter, and the last message object.
 */
package com.ralnotor.bean;

public class WebchatSession {

    private String s_name;
    private String sid;
    private String last_customer_msg_time;
    private String id;
    /**
     * A primitive int, so a missing count reads as 0.
     */
    private int leak_num;
    private String create_time;
    /**
     * Null when it is not set, so check it before reading from it.
     */
    private KFLastMessage last_message;

    public String getCreate_time() {
        return create_time;
    }

    public String getId() {
        return id;
    }

    public String getLast_customer_msg_time() {
        return last_customer_msg_time;
    }

    public KFLastMessage getLast_message() {
        return last_message;
    }

    public int getLeak_num() {
        return leak_num;
    }

    public String getS_name() {
        return s_name;
    }

    public String getSid() {
        return sid;
    }
}

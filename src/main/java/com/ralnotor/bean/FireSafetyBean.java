/*
 * Read-only alarm record with room name, content, id, status and time. Four string constants are
 * provided to compare against text values such as the content, which the sample shows as
 * ACTUAL_ALARM.
 */
package com.ralnotor.bean;

public class FireSafetyBean {
    /**
     * Compare these with equals; == matches only when both sides are the same String object.
     */
    public static final String ACTUAL_ALARM = "ACTUAL_ALARM";
    public static final String WRONG_ALARM = "WRONG_ALARM";
    public static final String PROCESSING = "PROCESSING";
    public static final String DISMISSED = "DISMISSED";

    /**
     * room_name : 测试房间名
     * room_id : 1
     * warning_content : ACTUAL_ALARM
     * warning_id : 2
     * warning_status : 状态
     * warning_time : 1540792103000
     */

    private String room_name;
    private String warning_content;
    private int warning_id;
    private String warning_status;
    /**
     * Boxed Long, so it is null when no time was supplied. Unboxing it without a null check throws
     * NullPointerException.
     */
    private Long warning_time;

    public String getRoom_name() {
        return room_name;
    }

    public String getWarning_content() {
        return warning_content;
    }

    public int getWarning_id() {
        return warning_id;
    }

    public String getWarning_status() {
        return warning_status;
    }

    public Long getWarning_time() {
        return warning_time;
    }
}

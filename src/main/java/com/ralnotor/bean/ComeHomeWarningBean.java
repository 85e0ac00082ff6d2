package com.ralnotor.bean;

/**
 * Holds one room warning record: when it was logged and raised, the room and the user, a warning
 * type code with its display name, a relative time text and a tip sentence. All fields are exposed
 * by getters only.
 */
public class ComeHomeWarningBean {

    /**
     * log_time : 1588061350000
     * room_name : 391室
     * time_desc : 刚刚
     * tip : 该房间存在很长时间（141天2小时）未居住的情况，有可能存在异常。
     * user_id : 3
     * user_name :
     * warning_id : 5
     * warning_time : 1588061350000
     * warning_type : IDLE_TOO_LONG_TIME
     * warning_type_name : 未居住
     */

    private Long log_time;
    private String room_name;
    private String time_desc;
    private String tip;
    /**
     * The user and warning ids are primitive ints, so absent values read 0 rather than null.
     */
    private int user_id;
    private String user_name;
    private int warning_id;
    /**
     * Both log_time and warning_time are boxed Longs. Unlike the int ids they can be null, and
     * unboxing a null to long throws a NullPointerException, so check them first.
     */
    private Long warning_time;
    private String warning_type;
    private String warning_type_name;

    public Long getLog_time() {
        return log_time;
    }

    public String getRoom_name() {
        return room_name;
    }

    public String getTime_desc() {
        return time_desc;
    }

    public String getTip() {
        return tip;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public int getWarning_id() {
        return warning_id;
    }

    public Long getWarning_time() {
        return warning_time;
    }

    public String getWarning_type() {
        return warning_type;
    }

    public String getWarning_type_name() {
        return warning_type_name;
    }
}

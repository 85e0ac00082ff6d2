/*
 * One co-renter's name, phone and check-in time, all read-only Strings.
 */
package com.ralnotor.bean;

/**
 * 房间- 合租人信息
 */

public class RenterInfoList {
    /**
     * The check-in time is text, not a timestamp.
     */
    private String checkin_time;
    private String name;
    private String phone;

    public String getCheckin_time() {
        return checkin_time;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}

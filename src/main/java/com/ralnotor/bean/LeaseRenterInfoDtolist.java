/*
 * Read-only record of a renter's name, phone and check-in time; the time is a boxed Long, so
 * getCheckin_time can return null.
 */
package com.ralnotor.bean;

/**
 * Descr：租赁信息
 */
public class LeaseRenterInfoDtolist {

    private String name;
    private String phone;
    private Long checkin_time;

    public Long getCheckin_time() {
        return checkin_time;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}

/*
 * Room home-page data: lease, renter and room ids, a door password, totals as text, a scan flag
 * and a project id.
 */
package com.ralnotor.bean;

/**
 * 房间-首页bean
 */


public class RoomInfo {
    private String consum_total_amount;
    private String door_password;
    private String lease_id;
    private String lease_room_id;
    private boolean pass_info_need_scan;
    private String prepay_total_amount;
    /**
     * Integer, so getProject_id() may return null, and unboxing that throws NullPointerException.
     */
    private Integer project_id;
    private String renter_id;
    private String room_id;
    private String room_name;

    /**
     * Several getters are camelCase while their fields are snake_case, e.g. getConsumTotalAmount()
     * returns consum_total_amount.
     */
    public String getConsumTotalAmount() {
        return consum_total_amount;
    }

    public String getDoorPassword() {
        return door_password;
    }

    public String getLeaseId() {
        return lease_id;
    }

    public String getLease_room_id() {
        return lease_room_id;
    }

    public String getPrepayTotalAmount() {
        return prepay_total_amount;
    }

    public Integer getProject_id() {
        return project_id;
    }

    public String getRenterId() {
        return renter_id;
    }

    public String getRoomId() {
        return room_id;
    }

    public String getRoomName() {
        return room_name;
    }

    public boolean isPass_info_need_scan() {
        return pass_info_need_scan;
    }

    /**
     * lease_room_id is the only field with a setter.
     */
    public void setLease_room_id(String lease_room_id) {
        this.lease_room_id = lease_room_id;
    }
}

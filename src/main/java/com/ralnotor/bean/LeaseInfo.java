/*
 * Holds one lease as read-only values: its ids, room name, start and end times, rent type, pay
 * cycle, and a nested list of MultiLeaseInfo periods. The class never assigns its own fields and
 * exposes only getters. The getters use camel case while the fields use underscores.
 */
package com.ralnotor.bean;

import java.util.List;

/**
 * Descr：租赁合约
 */
public class LeaseInfo {
    /**
     * These are the values getRentType may be compared against, and that comparison must use
     * equals because rent_type is a plain String.
     */
    public static final String RENT_TYPE_MULTI = "MULTI";// 多人合租
    public static final String RENT_TYPE_NORMAL = "NORMAL";// 普通租赁

    private String lease_id;
    private String lease_room_id;
    /**
     * Primitive long, so an unset start or end time reads as 0 rather than null.
     */
    private long start_time;
    private long end_time;
    private String room_name;
    private String rent_type;
    /**
     * getMultiLeaseList returns this list itself, not a copy, and returns null when the list was
     * never filled.
     */
    private List<MultiLeaseInfo> multi_lease_dtos;
    private String pay_cycle;


    public String getLeaseId() {
        return lease_id;
    }

    public String getLeaseRoomId(){
        return lease_room_id;
    }

    public String getRoomName() {
        return room_name;
    }

    public String getRentType() {
        return rent_type;
    }

    public List<MultiLeaseInfo> getMultiLeaseList() {
        return multi_lease_dtos;
    }

    public String getPayCycle() {
        return pay_cycle;
    }

    public long getStartTime() {
        return start_time;
    }

    public long getEndTime() {
        return end_time;
    }

    /**
     * One entry of the multi-lease list, with its own start and end times next to the month_renter
     * value; the times also read as 0 when unset.
     */
    public static class MultiLeaseInfo {
        private String month_renter;
        private long start_time;
        private long end_time;

        public String getMonthRenter() {
            return month_renter;
        }

        public long getStartTime() {
            return start_time;
        }

        public long getEndTime() {
            return end_time;
        }
    }
}

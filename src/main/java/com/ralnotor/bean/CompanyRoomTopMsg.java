package com.ralnotor.bean;

import java.util.List;

/**
 * Summarises one project's rooms: total, empty and in-use counts, the renter in-use count, waiting
 * bills, a checkout flag and the list of leases. Every count is held as a String, so callers must
 * parse before comparing numbers. is_checkout is a String too, so it is compared as text such as
 * "false" rather than tested as a boolean.
 */
public class CompanyRoomTopMsg {

    /**
     * bill_watting_pay_count : 2
     * is_checkout : false
     * lease_info_list : []
     * project_name : 项目A
     * renter_in_room_using_count : 1
     * room_count : 2
     * room_empty_count : 0
     * room_using_count : 2
     */

    private String bill_watting_pay_count;
    private String is_checkout;
    private String project_name;
    private String renter_in_room_using_count;
    private String room_count;
    private String room_empty_count;
    private String room_using_count;
    /**
     * This can be empty, as in the sample, or null when absent, so check it before iterating.
     */
    private List<LeaseInfoList> lease_info_list;

    public String getBill_watting_pay_count() {
        return bill_watting_pay_count;
    }

    public String getIs_checkout() {
        return is_checkout;
    }

    public List<LeaseInfoList> getLease_info_list() {
        return lease_info_list;
    }

    public String getProject_name() {
        return project_name;
    }

    public String getRenter_in_room_using_count() {
        return renter_in_room_using_count;
    }

    public String getRoom_count() {
        return room_count;
    }

    public String getRoom_empty_count() {
        return room_empty_count;
    }

    public String getRoom_using_count() {
        return room_using_count;
    }

}

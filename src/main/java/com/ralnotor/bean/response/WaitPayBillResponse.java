/*
 * Read-only holder for one pending bill: its start, end and planned pay times as Long values, the
 * project and room names, and a wait count. Only getters exist, and nothing in the class assigns
 * the fields.
 */
package com.ralnotor.bean.response;

/**
 * 账单
 */
public class WaitPayBillResponse {

    private Long bill_end_time;
    private Long bill_start_time;
    private Long plan_pay_time;
    private String project_name;
    private String room_name;
    /**
     * A primitive int, so it reads 0 when never assigned, while the Long time fields read null.
     */
    private int wait_count;

    public Long getBill_end_time() {
        return bill_end_time;
    }


    public Long getBill_start_time() {
        return bill_start_time;
    }


    public Long getPlan_pay_time() {
        return plan_pay_time;
    }


    public String getProject_name() {
        return project_name;
    }


    public String getRoom_name() {
        return room_name;
    }


    public int getWait_count() {
        return wait_count;
    }

}

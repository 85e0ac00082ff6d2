/*
 * One lease history entry: lease, room and subject ids, renter status, lease and check-in and
 * check-out times, consumption totals for rent, water, electricity and other expenses, a
 * goods-receipt flag, and the room name. The five constants are status and type strings for
 * callers to compare against; this class itself does not use them. The id and status fields have
 * void setters, while the times, totals and flag are read-only.
 */
package com.ralnotor.bean;

public class CheckInHistoryInfo {
    /**
     * Compare against these with equals, since the values are Strings.
     */
    public static final String CHECKOUT = "CHECKOUT";
    public static final String CHECKIN = "CHECKIN";
    public static final String DEPARTURE_DORMITORY = "DEPARTURE_DORMITORY";//离舍宿
    public static final String ROOMCHANGE = "ROOMCHANGE";
    public static final String PERSON = "PERSON"; //人员

    private String lease_id;
    private String lease_room_id;
    private String lease_subject_type;
    private String renter_status;
    private String room_id;
    /**
     * Primitive long times read 0 when unset, so a 0 check_out_time cannot be told apart from an
     * explicit zero.
     */
    private long lease_start_time;
    private long lease_end_time;
    private long check_out_time;
    private long check_in_end_time;
    private long check_in_start_time;
    /**
     * Totals are text; parse them before arithmetic.
     */
    private String rent_consume_total;
    private String water_consume_total;
    private String ele_consume_total;
    private String other_expense_consume;
    private boolean receipt_goods;
    private String room_name;

    public String getLease_id() {
        return lease_id;
    }

    /**
     * These setters return void, unlike the chained setters in the other beans here, so they
     * cannot be chained.
     */
    public void setLease_id(String lease_id) {
        this.lease_id = lease_id;
    }

    public String getLease_room_id() {
        return lease_room_id;
    }

    public void setLease_room_id(String lease_room_id) {
        this.lease_room_id = lease_room_id;
    }

    public String getLease_subject_type() {
        return lease_subject_type;
    }

    public void setLease_subject_type(String lease_subject_type) {
        this.lease_subject_type = lease_subject_type;
    }

    public String getRenter_status() {
        return renter_status;
    }

    public void setRenter_status(String renter_status) {
        this.renter_status = renter_status;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public long getLease_start_time() {
        return lease_start_time;
    }

    public long getLease_end_time() {
        return lease_end_time;
    }

    public long getCheck_out_time() {
        return check_out_time;
    }

    public long getCheck_in_end_time() {
        return check_in_end_time;
    }

    public long getCheck_in_start_time() {
        return check_in_start_time;
    }

    public String getRent_consume_total() {
        return rent_consume_total;
    }

    public String getWater_consume_total() {
        return water_consume_total;
    }

    public String getEle_consume_total() {
        return ele_consume_total;
    }

    public String getOther_expense_consume() {
        return other_expense_consume;
    }

    public boolean isReceipt_goods() {
        return receipt_goods;
    }

    public String getRoom_name() {
        return room_name;
    }
}

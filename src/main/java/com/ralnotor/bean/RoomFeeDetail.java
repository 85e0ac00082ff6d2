/*
 * Room fee and lease detail for one room: lease and billing time points, energy and rent
 * consumption, install flags and display flags. The install flags are Strings, while the show_*
 * fields are booleans. Only seven fields have setters, so every other field can only be read
 * through these methods.
 */
package com.ralnotor.bean;

public class RoomFeeDetail {

    /**
     * 安装了的标示
     */
    public static final String INSTALL = "INSTALLED";
    /**
     * 没有安装的标示
     */
    public static final String NOT_INSTALL = "NOT_INSTALL";

    /**
     * All time fields here are boxed Longs and may be null; unboxing a null one, e.g. long t =
     * getEnd_time(), throws NullPointerException.
     */
    private Long checkout_time;
    private Long current_end_time;
    private Long end_time;
    /**
     * Nested consumption object; null when unset.
     */
    private EnergyConsumption energy_consume;
    private String expenses_consume;
    private String extra_ele_type;
    /**
     * The install flags are Strings, not booleans; a test written as
     * INSTALL.equals(getIs_install_ele()) gives false for null instead of throwing, which a call
     * on the field itself would not.
     */
    private String is_install_door;
    private String is_install_ele;
    private String is_install_estate;
    private String is_install_hot_water;
    private String is_install_water;
    private String is_install_water_ele;


    private String lease_room_id;

    private Long lease_start_time;
    /**
     * The left date and left days are text, so a day count needs parsing before any arithmetic.
     */
    private String left_date;
    private String left_days;
    private Long month_end_time;
    private Long month_start_time;
    private Long period_end_time;
    private Long period_start_time;

    /**
     * 房间消费（月）
     */
    private String rent_consume_month;
    /**
     * 房间消费（周期）
     */
    private String rent_consume_period;
    /**
     * Total rent consumption, kept as text like the month and period figures above.
     */
    private String rent_consume_total;
    private String rent_price;
    private String room_door_password;
    private String room_id;
    private String room_name;

    /**
     * These boolean display flags default to false when never set.
     */
    private boolean show_hot_water;
    private boolean show_estate;

    private Long start_time;
    private String status;
    private boolean show_cancel_checkout;

    /**
     * Free text; no values are checked here.
     */
    private String sign_room_status;

    /**
     * Returns the boxed value as stored, which may be null.
     */
    public Long getCheckout_time() {
        return checkout_time;
    }

    public Long getCurrent_end_time() {
        return current_end_time;
    }

    public Long getEnd_time() {
        return end_time;
    }

    public EnergyConsumption getEnergy_consume() {
        return energy_consume;
    }

    public String getExpenses_consume() {
        return expenses_consume;
    }

    public String getExtra_ele_type() {
        return extra_ele_type;
    }

    public String getIs_install_door() {
        return is_install_door;
    }

    public String getIs_install_ele() {
        return is_install_ele;
    }

    public String getIs_install_estate() {
        return is_install_estate;
    }

    public String getIs_install_hot_water() {
        return is_install_hot_water;
    }

    public String getIs_install_water() {
        return is_install_water;
    }

    public String getIs_install_water_ele() {
        return is_install_water_ele;
    }

    public String getLease_room_id() {
        return lease_room_id;
    }

    public Long getLease_start_time() {
        return lease_start_time;
    }

    public String getLeft_date() {
        return left_date;
    }

    public String getLeft_days() {
        return left_days;
    }

    public Long getMonth_end_time() {
        return month_end_time;
    }

    public Long getMonth_start_time() {
        return month_start_time;
    }

    public Long getPeriod_end_time() {
        return period_end_time;
    }

    public Long getPeriod_start_time() {
        return period_start_time;
    }

    public String getRent_consume_month() {
        return rent_consume_month;
    }

    public String getRent_consume_period() {
        return rent_consume_period;
    }

    public String getRent_consume_total() {
        return rent_consume_total;
    }

    public String getRent_price() {
        return rent_price;
    }

    public String getRoom_door_password() {
        return room_door_password;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public String getSign_room_status() {
        return sign_room_status;
    }

    public Long getStart_time() {
        return start_time;
    }

    public String getStatus() {
        return status;
    }

    public boolean isShow_cancel_checkout() {
        return show_cancel_checkout;
    }

    public boolean isShow_estate() {
        return show_estate;
    }

    public boolean isShow_hot_water() {
        return show_hot_water;
    }

    /**
     * Each setter assigns directly with no checks and returns nothing, so these calls cannot be
     * chained.
     */
    public void setIs_install_ele(String is_install_ele) {
        this.is_install_ele = is_install_ele;
    }

    public void setIs_install_estate(String is_install_estate) {
        this.is_install_estate = is_install_estate;
    }

    public void setIs_install_water(String is_install_water) {
        this.is_install_water = is_install_water;
    }

    public void setLease_room_id(String lease_room_id) {
        this.lease_room_id = lease_room_id;
    }

    /**
     * Period start and end are set separately, and nothing checks that the start comes before the
     * end.
     */
    public void setPeriod_end_time(Long period_end_time) {
        this.period_end_time = period_end_time;
    }

    public void setPeriod_start_time(Long period_start_time) {
        this.period_start_time = period_start_time;
    }

    /**
     * Set independently of the period times above; nothing links the values.
     */
    public void setRent_consume_period(String rent_consume_period) {
        this.rent_consume_period = rent_consume_period;
    }
}

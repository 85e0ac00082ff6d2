/*
 * Holds one checkout calculation: a record id and number, room and renter details, four time
 * values, the checked-out room list and the processing cost info, each read through a getter.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.CheckOutRoomList;
import com.ralnotor.bean.ProcessingCostsInfo;

/**
 * 退宿核算
 */
public class TuiSuJiSuanResponse {

    /**
     * The id and times are boxed Long, so they are null when absent. Unboxing a null into a long
     * throws NullPointerException, e.g. long t = getCheck_in_time().
     */
    private Long renter_checkout_id;//退宿记录流水id
    private String renter_checkout_number;//退宿编码
    private String room_name;//房间名
    private String renter_name;//租客名
    private String renter_phone;//租客手机
    private String cret_num;//证件号
    /**
     * The time fields are kept as Long numbers, not Date objects, so callers convert them
     * themselves before display.
     */
    private Long check_in_time;//入住时间
    private Long check_out_time;//退宿时间
    private Long free_start_time;//免费开始时间
    private Long free_end_time;//免费结束时间
    private CheckOutRoomList check_out_room_list;//退宿房间
    private ProcessingCostsInfo processing_costs_info;//退宿收费

    public Long getCheck_in_time() {
        return check_in_time;
    }

    public CheckOutRoomList getCheck_out_room_list() {
        return check_out_room_list;
    }

    public Long getCheck_out_time() {
        return check_out_time;
    }

    public String getCret_num() {
        return cret_num;
    }

    public Long getFree_end_time() {
        return free_end_time;
    }

    public Long getFree_start_time() {
        return free_start_time;
    }

    public ProcessingCostsInfo getProcessing_costs_info() {
        return processing_costs_info;
    }

    public Long getRenter_checkout_id() {
        return renter_checkout_id;
    }

    public String getRenter_checkout_number() {
        return renter_checkout_number;
    }

    public String getRenter_name() {
        return renter_name;
    }

    public String getRenter_phone() {
        return renter_phone;
    }

    public String getRoom_name() {
        return room_name;
    }
}

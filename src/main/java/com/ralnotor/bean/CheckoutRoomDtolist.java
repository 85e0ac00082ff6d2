/*
 * Describes one room in a checkout list: a nested room-info object, a checkout type code, an end
 * time and a count of overdue days. It also defines the string values for the checkout type.
 * Because the class implements Serializable, the nested CheckOutRoomInfoDTO must be serializable
 * too for an instance to serialize.
 */
package com.ralnotor.bean;

import java.io.Serializable;

public class CheckoutRoomDtolist implements Serializable {

    /**
     * check_out_room_info_dto : {"contract_num":"","lease_id":48,"lease_type_name":"","room_name":"","room_type":"","user_name":""}
     * checkout_type : NORMAL
     * end_time : 1597334400000
     * overdue_day : 0
     */

    private CheckOutRoomInfoDTO check_out_room_info_dto;
    private String checkout_type;
    private long end_time;
    /**
     * This is a primitive int, so it reads 0 when absent, which matches the sample.
     */
    private int overdue_day;

    public CheckOutRoomInfoDTO getCheck_out_room_info_dto() {
        return check_out_room_info_dto;
    }


    /**
     * 退房类型，正常，续约未到期，未到期、逾期
     */
    public static final String NORMAL = "NORMAL";
    /**
     * BEFORE has no description of its own. Like the other type constants, its value equals its
     * name and is compared with getCheckout_type.
     */
    public static final String BEFORE = "BEFORE";

    //续约未到期，续签合同未到期
    public static final String CHANGE = "CHANGE";

    //退租，退租未到期，未到期、逾期
    public static final String BREAK = "BREAK";

    //逾期
    public static final String OVERDUE = "OVERDUE";


    //转租合同到期
    public static final String SUBLEASE = "SUBLEASE";


    public String getCheckout_type() {
        return checkout_type;
    }

    public long getEnd_time() {
        return end_time;
    }

    public int getOverdue_day() {
        return overdue_day;
    }


}

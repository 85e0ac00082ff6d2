/*
 * Private fields only, with no methods, so this class never reads them itself.
 */
package com.ralnotor.bean;

public class CheckoutObject {
    private long lease_room_id;
    private String checkout_type;
    private long overdue_day;
    private long room_id;
    private long end_time;
    private CheckOutRoomInfoDTO check_out_room_info_dto;
}

/*
 * Serializable summary of a checkout record. It holds the record number, room info, a per-room
 * list, lease info, overdue groups with an overdue total, refund details and a grand total.
 * Amounts such as overdue_total and total are strings, so arithmetic needs parsing first, while
 * room_num is an int. Two booleans, show_refund and is_refund_account_money, steer the refund
 * part. Every field is read-only here.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.CheckOutRoomInfoDTO;
import com.ralnotor.bean.CheckoutRecordLeaseInfo;
import com.ralnotor.bean.CheckoutRoomDtolist;
import com.ralnotor.bean.OverdueRoomGroupDtos;
import com.ralnotor.bean.RefundDto;
import com.ralnotor.bean.RefundTransferBean;

import java.io.Serializable;
import java.util.List;

public class CheckoutRecordResponse implements Serializable {
    /**
     * Java serialization of this object also serializes each non-null referenced bean and list
     * element, so those types must be serializable too, or writing the object throws
     * NotSerializableException.
     */
    private CheckOutRoomInfoDTO check_out_room_info_dto;
    private String checkout_record_no;
    private List<CheckoutRoomDtolist> checkout_room_dtolist;
    private CheckoutRecordLeaseInfo lease_info;
    private List<OverdueRoomGroupDtos> overdue_room_group_dtos;
    private String overdue_total;
    private RefundDto refund_dto;
    private boolean show_refund;
    private RefundTransferBean refund_transfer;
    private String subject_name;
    private String total;
    private int room_num;
    /**
     * The getter becomes isIs_refund_account_money because the is prefix is added to a name that
     * already starts with is.
     */
    private boolean is_refund_account_money;

    public CheckOutRoomInfoDTO getCheck_out_room_info_dto() {
        return check_out_room_info_dto;
    }

    public String getCheckout_record_no() {
        return checkout_record_no;
    }

    public List<CheckoutRoomDtolist> getCheckout_room_dtolist() {
        return checkout_room_dtolist;
    }

    public CheckoutRecordLeaseInfo getLease_info() {
        return lease_info;
    }

    public List<OverdueRoomGroupDtos> getOverdue_room_group_dtos() {
        return overdue_room_group_dtos;
    }

    public String getOverdue_total() {
        return overdue_total;
    }

    public RefundDto getRefund_dto() {
        return refund_dto;
    }

    public boolean isShow_refund() {
        return show_refund;
    }

    public RefundTransferBean getRefund_transfer() {
        return refund_transfer;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getTotal() {
        return total;
    }

    public int getRoom_num() {
        return room_num;
    }

    public boolean isIs_refund_account_money() {
        return is_refund_account_money;
    }
}

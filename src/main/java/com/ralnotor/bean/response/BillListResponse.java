/*
 * Wraps RoomBill entries; the getter is named getRoomBillList, not after its field.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.RoomBill;

import java.util.List;

public class BillListResponse {
    private List<RoomBill> bill_list_dtos;

    public List<RoomBill> getRoomBillList() {
        return bill_list_dtos;
    }

}

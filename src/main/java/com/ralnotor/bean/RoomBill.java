/*
 * A room name with its bill list, the top level of the bill listing.
 */
package com.ralnotor.bean;

import java.util.List;

/**
 * 账单的一级列表
 */
public class RoomBill {

    private List<Bill> bill_info_dtos;
    private String room_name;

    /**
     * The getter names differ from the field names they return.
     */
    public List<Bill> getBillList() {
        return bill_info_dtos;
    }

    public String getRoomName() {
        return room_name;
    }
}

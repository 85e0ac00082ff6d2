/*
 * Summarises checking out of one room: receivable and retreated items with their totals, recycle
 * items, the renter's bills, and an overall amount. It is Serializable, so writing it with Java
 * serialization also requires the ObjectDTO and RenterBillListBean elements to be serializable, or
 * NotSerializableException is thrown. Setters are void, and recycle_items and renter_bill_list
 * have none.
 */
package com.ralnotor.bean;

import java.io.Serializable;
import java.util.List;

public class CheckOutRoomInfoDTO implements Serializable {
    /**
     * Boxed Long, so null until set.
     */
    private Long room_id;
    private String room_name;
    /**
     * Totals are text, and no code here checks them against the item lists; setting items does not
     * update a total.
     */
    private String amount_total;
    private List<ObjectDTO> receivable_items;
    private String receivable_total;
    private List<ObjectDTO> recycle_items;
    private List<RenterBillListBean> renter_bill_list;
    private List<ObjectDTO> retreated_items;
    private String retreated_total;


    public String getAmount_total() {
        return amount_total;
    }

    public List<ObjectDTO> getReceivable_items() {
        return receivable_items;
    }

    public String getReceivable_total() {
        return receivable_total;
    }

    public List<ObjectDTO> getRecycle_items() {
        return recycle_items;
    }

    public List<RenterBillListBean> getRenter_bill_list() {
        return renter_bill_list;
    }

    public List<ObjectDTO> getRetreated_items() {
        return retreated_items;
    }

    public String getRetreated_total() {
        return retreated_total;
    }

    public Long getRoom_id() {
        return room_id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setAmount_total(String amount_total) {
        this.amount_total = amount_total;
    }

    /**
     * Stores the given list reference, so later changes to that list show through the getter.
     */
    public void setReceivable_items(List<ObjectDTO> receivable_items) {
        this.receivable_items = receivable_items;
    }

    public void setReceivable_total(String receivable_total) {
        this.receivable_total = receivable_total;
    }

    public void setRetreated_items(List<ObjectDTO> retreated_items) {
        this.retreated_items = retreated_items;
    }

    public void setRetreated_total(String retreated_total) {
        this.retreated_total = retreated_total;
    }

    public void setRoom_id(Long room_id) {
        this.room_id = room_id;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }
}

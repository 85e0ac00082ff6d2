/*
 * A room's bills split into current bills and next bills, each list with its own total count.
 */
package com.ralnotor.bean;

import java.util.List;

/**
 * 房间账单列表的类
 */
public class RentBill {
    private List<Bill> bill_info_dtos;
    private List<Bill> next_bill_info_dtos;
    /**
     * Primitive ints default to 0 when unset, so a zero total cannot be told apart from a missing
     * one.
     */
    private int next_total;
    private int total;

    public List<Bill> getBill_info_dtos() {
        return bill_info_dtos;
    }

    public List<Bill> getNext_bill_info_dtos() {
        return next_bill_info_dtos;
    }

    public int getNext_total() {
        return next_total;
    }

    public int getTotal() {
        return total;
    }
}

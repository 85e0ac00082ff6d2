/*
 * Holds a bill list with the project and room name it belongs to, plus two totals.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.Bill;

import java.util.List;

public class MyBillListResponse {
    private List<Bill> bill_infos;
    private String project_name;
    private String room_name;
    /**
     * Both totals are kept as text, so any sum or comparison needs parsing first, and a null or
     * non-numeric value must be handled there.
     */
    private String total;
    private String total_payment_amount;

    public List<Bill> getBill_infos() {
        return bill_infos;
    }

    public String getProject_name() {
        return project_name;
    }

    public String getRoom_name() {
        return room_name;
    }

    public String getTotal() {
        return total;
    }

    public String getTotal_payment_amount() {
        return total_payment_amount;
    }


}

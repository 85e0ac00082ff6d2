/*
 * Holds payment records with an int total and an install marker.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.RechargeRecord;

import java.util.List;

public class RechargeRecordResponse {
    private int total;
    private List<RechargeRecord> payment_records;
    /**
     * 标识该房间是否有智能电表或智能水表
     */
    private String is_install_water_ele;

    public String getIs_install_water_ele() {
        return is_install_water_ele;
    }

    public List<RechargeRecord> getPayment_records() {
        return payment_records;
    }

    public int getTotal() {
        return total;
    }

}

/*
 * Pairs a total count with payment_bill_records, a list of FeeHistoryRecord; total is its own
 * field and need not match the list size.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.FeeHistoryRecord;

import java.util.List;

public class FeeHistoryRecordResponse {

    /**
     * payment_bill_records : []
     * total : 0
     */

    private int total;
    private List<FeeHistoryRecord> payment_bill_records;

    public List<FeeHistoryRecord> getPayment_bill_records() {
        return payment_bill_records;
    }

    public int getTotal() {
        return total;
    }

}

/*
 * Pairs a total count with check_in_historys, a list of CheckInHistoryInfo; total is its own field
 * and need not equal the list size.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.CheckInHistoryInfo;

import java.util.List;

public class HistoryRecord {

    /**
     * check_in_historys : []
     * total : 0
     */

    private int total;
    private List<CheckInHistoryInfo> check_in_historys;

    public List<CheckInHistoryInfo> getCheck_in_historys() {
        return check_in_historys;
    }

    public int getTotal() {
        return total;
    }

}

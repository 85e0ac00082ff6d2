/*
 * Pairs a total count with flow_records, a list of FlowRecordsBean; total is separate from the
 * list size.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.FlowRecordsBean;

import java.util.List;

public class FlowRecordsResponse {
    private int total;

    private List<FlowRecordsBean> flow_records;

    public List<FlowRecordsBean> getFlow_records() {
        return flow_records;
    }

    public int getTotal() {
        return total;
    }

}

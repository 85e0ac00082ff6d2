/*
 * Wraps a consumption list and a total.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.ConsumeListBean;

import java.util.List;

public class MyConsumeRecordListResponse {
    private List<ConsumeListBean> consume_list;
    /**
     * As a float, total is 0.0 when unset and holds decimals only approximately, so 0.1f is not
     * exactly one tenth.
     */
    private float total;

    public List<ConsumeListBean> getConsume_list() {
        return consume_list;
    }

    public float getTotal() {
        return total;
    }
}

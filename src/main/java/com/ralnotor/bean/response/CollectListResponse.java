/*
 * Holds a list of CollectBean entries with an int total; the total is stored separately and is not
 * derived from the list's size.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.CollectBean;

import java.util.List;

public class CollectListResponse {
    private List<CollectBean> collect_response_list;
    private int total;

    public List<CollectBean> getCollect_response_list() {
        return collect_response_list;
    }

    public int getTotal() {
        return total;
    }

}

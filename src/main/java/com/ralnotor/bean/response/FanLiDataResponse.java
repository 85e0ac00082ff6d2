/*
 * Pairs a long special_id with a list of strings under fan_li_data_list; the class offers getters
 * only.
 */
package com.ralnotor.bean.response;

import java.util.List;

/**
 * description:返礼包数据<br>
 */

public class FanLiDataResponse {
    private long special_id;
    private List<String> fan_li_data_list;

    public List<String> getFan_li_data_list() {
        return fan_li_data_list;
    }

    public long getSpecial_id() {
        return special_id;
    }

}

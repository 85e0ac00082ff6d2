/*
 * Wraps a list of CityBean entries, which is null when never assigned.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.CityBean;

import java.util.List;

public class CityListResponse {
    private List<CityBean> city_list;

    public List<CityBean> getCity_list() {
        return city_list;
    }
}

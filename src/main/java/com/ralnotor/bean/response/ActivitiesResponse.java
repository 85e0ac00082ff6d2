/*
 * Wraps one list of HomePageActivity items, read through getList, which returns null if the list
 * was never assigned.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.HomePageActivity;

import java.util.List;

public class ActivitiesResponse {

    private List<HomePageActivity> banner_list_dtos;

    public List<HomePageActivity> getList() {
        return banner_list_dtos;
    }
}

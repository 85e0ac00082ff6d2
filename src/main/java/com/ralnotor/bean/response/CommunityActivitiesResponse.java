/*
 * Holds a list of ActivitiesList entries plus an int total, kept separately from the list's size.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.ActivitiesList;

import java.util.List;

public class CommunityActivitiesResponse {
    private List<ActivitiesList> activity_list;

    private int total;

    public List<ActivitiesList> getActivity_list() {
        return activity_list;
    }

    public int getTotal() {
        return total;
    }
}

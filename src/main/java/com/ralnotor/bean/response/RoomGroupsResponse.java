/*
 * Wraps one list of RoomGroupsBean under room_groups, returned as is by its getter.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.RoomGroupsBean;

import java.util.List;

/**
 * @des  楼栋列表
 */
public class RoomGroupsResponse {
    private List<RoomGroupsBean> room_groups;

    public List<RoomGroupsBean> getRoom_groups() {
        return room_groups;
    }
}

/*
 * Wraps one list of HomePageRoomInfoList items, returned as the same list object by its getter, or
 * null if never set.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.HomePageRoomInfoList;

import java.util.List;

public class RoomListRespones {
    private List<HomePageRoomInfoList> home_page_room_info_list;

    public List<HomePageRoomInfoList> getHome_page_room_info_list() {
        return home_page_room_info_list;
    }

}

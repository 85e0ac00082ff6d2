/*
 * Groups one room's overdue entries under a room name and an overdue total kept as a string. The
 * room id is a primitive long, so it reads 0 when unset. It has getters only.
 */
package com.ralnotor.bean;

import java.util.List;

/**
 * Descr：催缴房间信息
 */
public class OverdueRoomGroupDtos {

    private long room_id;
    private String room_name;
    private String overdue_total;
    private List<OverdueDtoList> overdue_dtolist;

    public List<OverdueDtoList> getOverdue_dtolist() {
        return overdue_dtolist;
    }

    public String getOverdue_total() {
        return overdue_total;
    }

    public long getRoom_id() {
        return room_id;
    }

    public String getRoom_name() {
        return room_name;
    }
}

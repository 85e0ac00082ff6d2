/*
 * Holds a room that has bills, with its name and a selection flag; the id is a nullable Long, so
 * an entry without an id can represent all rooms.
 */
package com.ralnotor.bean.response;

/**
 * 有账单的房间; "全部" 项的 room_id 为 null
 */
public class RoomOfbillBean {
    /**
     * Null marks the all-rooms entry rather than a real room.
     */
    private Long room_id;
    private String room_name;
    /**
     * UI selection state changed only through setSelected, independent of the id.
     */
    private boolean isSelected;

    public Long getRoom_id() {
        return room_id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setRoom_id(Long room_id) {
        this.room_id = room_id;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}

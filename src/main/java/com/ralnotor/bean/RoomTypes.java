/*
 * A room type option with a bed count, an id, a name and a selection flag, with chainable setters.
 */
package com.ralnotor.bean;

/**
 * 房间类型的组件的两个类型的数据
 */

public class RoomTypes {

    private Integer bed_num;
    /**
     * No setter exists for id, so it keeps its default null unless assigned outside these methods.
     */
    private Integer id;
    private boolean isSelected;
    private String room_type_name;

    public Integer getBed_num() {
        return bed_num;
    }

    public Integer getId() {
        return id;
    }

    public String getRoom_type_name() {
        return room_type_name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public RoomTypes setBed_num(Integer bed_num) {
        this.bed_num = bed_num;
        return this;
    }

    public RoomTypes setRoom_type_name(String room_type_name) {
        this.room_type_name = room_type_name;
        return this;
    }

    /**
     * Returns this, e.g. setRoom_type_name(n).setSelected(true).
     */
    public RoomTypes setSelected(boolean selected) {
        isSelected = selected;
        return this;
    }
}

/*
 * A project with a name, a boxed Integer id that may be null, a selection flag and a RoomTypes
 * list. Only the name and the flag have chained setters, so the id and room types can only be read
 * here.
 */
package com.ralnotor.bean;

import java.util.List;

/**
 * Descr：项目
 */
public class ProjectBean {
    private String project_name;
    private Integer project_id;
    private boolean isSelected;
    private List<RoomTypes> room_types;

    public Integer getProject_id() {
        return project_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public List<RoomTypes> getRoom_types() {
        return room_types;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public ProjectBean setProject_name(String project_name) {
        this.project_name = project_name;
        return this;
    }

    public ProjectBean setSelected(boolean selected) {
        isSelected = selected;
        return this;
    }
}

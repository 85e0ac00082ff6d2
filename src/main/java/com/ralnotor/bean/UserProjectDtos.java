/*
 * Project option with a name, an id and a selection flag, set through chained setters that each
 * return this.
 */
package com.ralnotor.bean;

public class UserProjectDtos {

    private String project_name;
    /**
     * A boxed Integer: null when unset, and comparing two ids with == tests identity, not value.
     */
    private Integer id;

    /**
     * Stays false until setSelected(true) is called.
     */
    private boolean isSelected;

    public Integer getId() {
        return id;
    }

    public String getProject_name() {
        return project_name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public UserProjectDtos setId(Integer id) {
        this.id = id;
        return this;
    }

    public UserProjectDtos setProject_name(String project_name) {
        this.project_name = project_name;
        return this;
    }

    public UserProjectDtos setSelected(boolean selected) {
        isSelected = selected;
        return this;
    }
}

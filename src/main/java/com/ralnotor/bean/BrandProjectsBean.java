/*
 * Holds a brand project's id and name plus a selection flag; the id is a nullable Integer, so an
 * entry without an id can stand for all projects.
 */
package com.ralnotor.bean;

/**
 * 品牌项目; "全部" 项的 project_id 为 null
 */
public class BrandProjectsBean {
    private Integer project_id;
    private String project_name;
    /**
     * UI selection state kept on the item itself and changed only through setSelected.
     */
    private boolean isSelected;

    public Integer getProject_id() {
        return project_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setProject_id(Integer project_id) {
        this.project_id = project_id;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}

/*
 * Holds the same activity fields as ActivitiesList plus a selection flag. setSelect is the only
 * mutator and returns this, so the call can chain into the next expression.
 */
package com.ralnotor.bean;

public class AppActivityDtoBean {
    private String app_banner;
    /**
     * Time fields are boxed Long, so null is possible; check before unboxing into long.
     */
    private Long end_time;
    private Long enroll_end_time;
    private Long enroll_start_time;
    private boolean favor;
    private int id;
    private String name;
    private String place;
    private String project_name;
    private Long start_time;
    /**
     * Not derived from any other field; it defaults to false and changes only through setSelect.
     */
    private boolean isSelect;

    public String getApp_banner() {
        return app_banner;
    }

    public Long getEnd_time() {
        return end_time;
    }

    public Long getEnroll_end_time() {
        return enroll_end_time;
    }

    public Long getEnroll_start_time() {
        return enroll_start_time;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPlace() {
        return place;
    }

    public String getProject_name() {
        return project_name;
    }

    public Long getStart_time() {
        return start_time;
    }

    public boolean isFavor() {
        return favor;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public AppActivityDtoBean setSelect(boolean select) {
        isSelect = select;
        return this;
    }
}

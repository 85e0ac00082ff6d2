/*
 * Read-only record of one activity: banner, name, place, project name, id, favourite flag, and
 * four times covering the activity and its enrolment window. No setter or constructor assigns the
 * fields, so they keep Java defaults unless filled reflectively.
 */
package com.ralnotor.bean;

public class ActivitiesList {
    private String app_banner;
    /**
     * Times are boxed Long and may be null; unboxing a null into a long throws
     * NullPointerException.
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
}

/*
 * Carries company, project and room names, user details, a subject_type tag, an image flag and
 * warning fields. Two of them, last_out_time and warning_day, are boxed Longs with setters, so
 * callers can overwrite or clear them after parsing while every other field stays read-only.
 */
package com.ralnotor.bean.response;

/**
 * description:入住的相应对象 <br>
 */

public class EnterAndOutResponse {

    /**
     * company_name : xxxxxxxxxx
     * date : 2018-09-08
     * image_url : http://
     * is_image : false
     * last_out_time : null
     * project_name : xxxxxxxxxx
     * room_name : A-1-1-nlogn-18楼-null
     * subject_type : COMPANY
     * user_name : xxxx
     * user_phone : xxxx
     * user_sex : null
     * warning_day : null
     * warning_msg : 公司有欠费记录，不可入住
     */

    public static final String COMPANY = "COMPANY";

    /**
     * COMPANY and PERSON are the two subject_type values named here; compare with equals, since
     * subject_type is a String.
     */
    public static final String PERSON = "PERSON";

    private String company_name;
    private String date;
    private String image_url;
    private boolean is_image;
    /**
     * A boxed Long so a null in the reply, as in the sample, stays null instead of becoming 0;
     * unboxing it without a check throws NullPointerException.
     */
    private Long last_out_time;
    private String project_name;
    private String room_name;
    private String subject_type;

    private String user_name;
    private String user_phone;
    private String user_sex;

    private Long warning_day;
    private String warning_msg;

    /**
     * Absent from the sample; its getter is getBgColor rather than the underscore style of the
     * others.
     */
    private String bg_color;

    public String getCompany_name() {
        return company_name;
    }

    public String getDate() {
        return date;
    }

    public String getImage_url() {
        return image_url;
    }

    public boolean isIs_image() {
        return is_image;
    }

    public Long getLast_out_time() {
        return last_out_time;
    }

    public String getProject_name() {
        return project_name;
    }

    public String getRoom_name() {
        return room_name;
    }

    public String getSubject_type() {
        return subject_type;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public String getUser_sex() {
        return user_sex;
    }

    public Long getWarning_day() {
        return warning_day;
    }

    public String getWarning_msg() {
        return warning_msg;
    }

    public String getBgColor() {
        return bg_color;
    }


    public void setWarning_day(Long warning_day) {
        this.warning_day = warning_day;
    }

    public void setLast_out_time(Long last_out_time) {
        this.last_out_time = last_out_time;
    }
}

package com.ralnotor.bean;

/**
 * Represents one entry in a complaint list: its type, status, content, creation time, handler
 * reply, comment flag and two scores. It declares the string values used for the complaint type
 * and the status, and the int value that marks a finished evaluation.
 */
public class Complaint {

    public static final String PROPOSAL = "PROPOSAL";
    public static final String COMPLAINT = "COMPLAINT";
    public static final String COMPLAINTS = "COMPLAINTS";

    /**
     * These are compared with getComplaints_status. Each constant's value equals its name.
     */
    public static final String WAITING = "WAITING";
    public static final String PROCESSING = "PROCESSING";
    public static final String FIXED = "FIXED";
    /**
     * already_rvalutated = 1 已提交评价
     * already_rvalutated = 0 未评价
     **/
    public static final int ALREADY_RVALUATED = 1;

    /**
     * complaints_id : 27
     * complaints_status : WAITING
     * complaints_type : COMPLAINTS
     * complaints_type_name : 投诉
     * content : 加张床
     * create_time : 1574242894000
     * deal_contemt : null
     */

    private String complaints_id;
    private String complaints_status;
    private String complaints_type;
    private String complaints_type_name;
    private String content;
    private long create_time;
    private String deal_contemt;
    /**
     * Compare this with ALREADY_RVALUATED. Any other value, including 0 when the field is absent,
     * means no evaluation has been submitted.
     */
    private int is_complete_comment;

    public String getComplaints_id() {
        return complaints_id;
    }

    public String getComplaints_status() {
        return complaints_status;
    }

    public String getComplaints_type() {
        return complaints_type;
    }

    public String getComplaints_type_name() {
        return complaints_type_name;
    }

    public String getContent() {
        return content;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getDeal_contemt() {
        return deal_contemt;
    }

    public int getIs_complete_comment() {
        return is_complete_comment;
    }

    /**
     * The score fields are declared after the getters but are ordinary instance fields. As floats
     * they read 0.0 when absent.
     */
    private float score_attitude;
    private float score_quality;

    public float getScore_attitude() {
        return score_attitude;
    }

    public float getScore_quality() {
        return score_quality;
    }
}

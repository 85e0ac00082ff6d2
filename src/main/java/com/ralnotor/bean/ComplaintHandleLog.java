package com.ralnotor.bean;

import java.util.List;

/**
 * Holds one entry in a complaint's handling log: the complaint it belongs to, its time, content,
 * id, type code, operator name and attachments. In the sample, log_content holds a code rather
 * than prose, so it may need mapping before display.
 */
public class ComplaintHandleLog {

    /**
     * create_time : 1581671015000
     * log_content : RENTER_GALLERY
     * log_id : 151
     * log_type : RENTER_REPLY_COMPLAINTS
     * operate_user_name :
     * annex_dtos : []
     */

    private String complaints_id;
    /**
     * This is a primitive long and reads 0 when absent. log_id below is text, not a number.
     */
    private long create_time;
    private String log_content;
    private String log_id;
    private String log_type;
    private String operate_user_name;
    private List<Image> annex_dtos;

    public List<Image> getAnnex_dtos() {
        return annex_dtos;
    }

    public String getComplaints_id() {
        return complaints_id;
    }

    public long getCreate_time() {
        return create_time;
    }

    public String getLog_content() {
        return log_content;
    }

    public String getLog_id() {
        return log_id;
    }

    public String getLog_type() {
        return log_type;
    }

    public String getOperate_user_name() {
        return operate_user_name;
    }


}

package com.ralnotor.bean;

import java.util.List;

/**
 * Holds the full detail of one complaint: attachments, classification, comment, status and type,
 * content, the latest log line as a nested ComplaintsLogInfoDto, the handler reply and two scores.
 * Unlike the float scores in Complaint, the scores here are boxed Integers, so they can be null
 * when no rating exists. The sample shows 0. complaints_name and complaints_num are not in the
 * sample and default to null and 0.
 */
public class ComplaintDetail {

    /**
     * annex_dtos : []
     * classify_type : null
     * comment_content : null
     * complaints_id : 67
     * complaints_log_info_dto : {"create_time":"2019-11-29 15:32","log_content":"小姐姐正在赶来~"}
     * complaints_status : WAITING
     * complaints_type : PROPOSAL
     * complaints_type_name : 提议
     * content : 换个新的衣柜
     * create_time : 1574999575000
     * deal_contemt : null
     * score_attitude : 0
     * score_quality : 0
     */

    private List<Image> annex_dtos;
    /**
     * This is null in the sample, so callers must handle a null classification.
     */
    private String classify_type;
    private String comment_content;
    private String complaints_id;
    /**
     * This nested entry keeps its time as preformatted text, not as the numeric create_time used
     * by this class.
     */
    private ComplaintsLogInfoDto complaints_log_info_dto;
    private String complaints_status;
    private String complaints_type;
    private String complaints_type_name;
    private String content;
    private long create_time;
    private String deal_contemt;
    /**
     * These are Integer objects. Assigning one to an int auto-unboxes it and throws a
     * NullPointerException on null, so check them before using them as numbers.
     */
    private Integer score_attitude;
    private Integer score_quality;
    private String complaints_name;
    private int complaints_num;

    /**
     * This can be an empty list, as in the sample, or null when the field is absent.
     */
    public List<Image> getAnnex_dtos() {
        return annex_dtos;
    }

    public String getClassify_type() {
        return classify_type;
    }

    public String getComment_content() {
        return comment_content;
    }

    public String getComplaints_id() {
        return complaints_id;
    }

    public ComplaintsLogInfoDto getComplaints_log_info_dto() {
        return complaints_log_info_dto;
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

    public Integer getScore_attitude() {
        return score_attitude;
    }

    public Integer getScore_quality() {
        return score_quality;
    }

    public String getComplaints_name() { return complaints_name; }

    public int getComplaints_num() { return complaints_num; }
}

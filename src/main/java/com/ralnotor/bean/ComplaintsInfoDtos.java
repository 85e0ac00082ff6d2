package com.ralnotor.bean;

/**
 * Holds one complaint in a list: id, name, status, reporter phone, content, creation time, handler
 * reply, service number and user image link, all read through getters.
 */
public class ComplaintsInfoDtos {

    /**
     * complaints_id : 27
     * complaints_name : 海底捞（幸福家园分店）门店投诉
     * complaints_status : 此处状态码同投诉单状态
     * complaints_user_phone :
     * content : 发生什么事情了
     * create_time : 1573964066000
     * deal_contemt : null
     * service_num :
     * user_image_href : 请求URL拼接资源地址
     */

    private Integer complaints_id;
    /**
     * The id is a boxed Integer here, while other complaint beans hold complaints_id as a String,
     * so these ids are not directly comparable with equals.
     */
    private String complaints_name;
    private String complaints_status;
    private String complaints_user_phone;
    private String content;
    /**
     * This is a primitive long, so a missing time reads 0.
     */
    private long create_time;
    private String deal_contemt;
    private String service_num;
    private String user_image_href;

    public Integer getComplaints_id() {
        return complaints_id;
    }

    public String getComplaints_name() {
        return complaints_name;
    }

    public String getComplaints_status() {
        return complaints_status;
    }

    public String getComplaints_user_phone() {
        return complaints_user_phone;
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

    public String getService_num() {
        return service_num;
    }

    public String getUser_image_href() {
        return user_image_href;
    }
}

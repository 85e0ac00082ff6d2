/*
 * Mutable lease expiry details: checkout time, record and contract numbers, the current term's
 * start and end, lease and project ids, subject type and room name. Each field has a plain getter
 * and a void setter. Times are boxed Long and may be null, while ids are Strings.
 */
package com.ralnotor.bean;

public class LeaseExpiredInfoDTO {
    /**
     * check_out_time, start_time and end_time are boxed, so check each for null before unboxing or
     * comparing.
     */
    private Long check_out_time;//退房时间
    private String checkout_record_number;//记录单号
    private String contract_num;//合同编号
    private Long end_time;//当前租期结束时间
    /**
     * lease_id and project_id are Strings, so compare them with equals, not ==.
     */
    private String lease_id;//租约ID
    private String lease_subject_type;//主体类型
    private String project_id;//项目ID
    private String room_name;//房间名
    private Long start_time;//当前租期开始时间

    public Long getCheck_out_time() {
        return check_out_time;
    }

    public String getCheckout_record_number() {
        return checkout_record_number;
    }

    public String getContract_num() {
        return contract_num;
    }

    public Long getEnd_time() {
        return end_time;
    }

    public String getLease_id() {
        return lease_id;
    }

    public String getLease_subject_type() {
        return lease_subject_type;
    }

    public String getProject_id() {
        return project_id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public Long getStart_time() {
        return start_time;
    }

    /**
     * Void setters each update one field and cannot be chained.
     */
    public void setCheck_out_time(Long check_out_time) {
        this.check_out_time = check_out_time;
    }

    public void setCheckout_record_number(String checkout_record_number) {
        this.checkout_record_number = checkout_record_number;
    }

    public void setContract_num(String contract_num) {
        this.contract_num = contract_num;
    }

    public void setEnd_time(Long end_time) {
        this.end_time = end_time;
    }

    public void setLease_id(String lease_id) {
        this.lease_id = lease_id;
    }

    public void setLease_subject_type(String lease_subject_type) {
        this.lease_subject_type = lease_subject_type;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public void setStart_time(Long start_time) {
        this.start_time = start_time;
    }
}

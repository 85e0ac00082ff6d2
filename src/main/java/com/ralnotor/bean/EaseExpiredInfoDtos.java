package com.ralnotor.bean;

/**
 * Holds one lease near or past expiry: contract number, start and end times, lease id, subject
 * type code, project id, room name and a status code. Every id and time is a boxed Long, so each
 * can be null and must be checked before unboxing to long. The sample status is THIRTY_EXPIRE.
 */
public class EaseExpiredInfoDtos {


    /**
     * contract_num :
     * end_time : 1567526400000
     * lease_id : 39
     * lease_subject_type : XI_ZU
     * project_id : 103
     * room_name :
     * start_time : 1564675200000
     * status : THIRTY_EXPIRE
     */

    private String contract_num;
    private Long end_time;
    private Long lease_id;
    private String lease_subject_type;
    private Long project_id;
    private String room_name;
    private Long start_time;
    private String status;


    public String getContract_num() {
        return contract_num;
    }

    public Long getEnd_time() {
        return end_time;
    }

    public Long getLease_id() {
        return lease_id;
    }

    public String getLease_subject_type() {
        return lease_subject_type;
    }

    public Long getProject_id() {
        return project_id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public Long getStart_time() {
        return start_time;
    }

    public String getStatus() {
        return status;
    }
}

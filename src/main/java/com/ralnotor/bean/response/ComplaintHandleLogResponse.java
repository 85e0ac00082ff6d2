/*
 * Wraps the list of ComplaintHandleLog entries, which is null when never assigned.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.ComplaintHandleLog;

import java.util.List;

public class ComplaintHandleLogResponse {
    private List<ComplaintHandleLog> complaints_log_info_dtos;


    public List<ComplaintHandleLog> getComplaints_log_info_dtos() {
        return complaints_log_info_dtos;
    }
}

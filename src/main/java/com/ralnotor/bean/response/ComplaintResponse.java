/*
 * Wraps a list of Complaint entries read by one getter; it is null when unset.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.Complaint;

import java.util.List;

public class ComplaintResponse {
    private List<Complaint> complaints_info_dtos;

    public List<Complaint> getComplaints_info_dtos() {
        return complaints_info_dtos;
    }
}

/*
 * Wraps one list of ComplaintsInfoDtos; its getter returns the stored list itself, or null if it
 * was never set.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.ComplaintsInfoDtos;

import java.util.List;

public class PublicitylistResponse {
    private List<ComplaintsInfoDtos> complaints_info_dtos;

    public List<ComplaintsInfoDtos> getComplaints_info_dtos() {
        return complaints_info_dtos;
    }
}

/*
 * Wraps the list of ComplaintsTypeDtos entries through a single getter, which returns null when
 * never assigned.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.ComplaintsTypeDtos;

import java.util.List;

public class ComplaintsResponse {
    private List<ComplaintsTypeDtos> complaints_type_dtos;

    public List<ComplaintsTypeDtos> getComplaints_type_dtos() {
        return complaints_type_dtos;
    }
}

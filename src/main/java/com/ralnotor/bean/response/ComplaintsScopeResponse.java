/*
 * Wraps the list of ComplaintsScopeDtos entries through one getter, which returns null when never
 * assigned.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.ComplaintsScopeDtos;

import java.util.List;

public class ComplaintsScopeResponse {
    private List<ComplaintsScopeDtos> complaints_scope_dtos;

    public List<ComplaintsScopeDtos> getComplaints_scope_dtos() {
        return complaints_scope_dtos;
    }
}

/*
 * Returns the id of a created complaint as a string.
 */
package com.ralnotor.bean.response;

public class ComplaintCreateResponse {
    private String complaints_id;

    public String getComplaints_id() {
        return complaints_id;
    }
}

/*
 * Holds one progress entry with status, remark time and remark, all as strings, so the time is
 * text rather than a number.
 */
package com.ralnotor.bean.response;

public class ClearFixProgressResponse {
    private String status;
    private String remark_time;
    private String remark;

    public String getRemark() {
        return remark;
    }

    public String getRemark_time() {
        return remark_time;
    }

    public String getStatus() {
        return status;
    }
}

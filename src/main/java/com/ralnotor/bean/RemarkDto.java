/*
 * A remark text together with its creation time, both kept as Strings.
 */
package com.ralnotor.bean;

/**
 * Remark
 */

public class RemarkDto {
    private String create_time;
    private String remark;

    public String getCreate_time() {
        return create_time;
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Setters return this so a remark can be built in one chain, e.g. new
     * RemarkDto().setCreate_time(t).setRemark(r).
     */
    public RemarkDto setCreate_time(String create_time) {
        this.create_time = create_time;
        return this;
    }

    public RemarkDto setRemark(String remark) {
        this.remark = remark;
        return this;
    }
}

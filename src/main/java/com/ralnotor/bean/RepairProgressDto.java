/*
 * One repair progress step: a status, a remark text and a nested RemarkDto, each with a setter
 * that returns this.
 */
package com.ralnotor.bean;

/**
 * Progress
 */

public class RepairProgressDto {
    private String remark;
    /**
     * Separate from the plain remark String above; the two are set independently and nothing keeps
     * them in step.
     */
    private RemarkDto remark_dto;
    private String status;

    public String getRemark() {
        return remark;
    }

    public RemarkDto getRemark_dto() {
        return remark_dto;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns this, e.g. new RepairProgressDto().setStatus(s).setRemark(r).
     */
    public RepairProgressDto setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public RepairProgressDto setRemark_dto(RemarkDto remark_dto) {
        this.remark_dto = remark_dto;
        return this;
    }

    public RepairProgressDto setStatus(String status) {
        this.status = status;
        return this;
    }
}

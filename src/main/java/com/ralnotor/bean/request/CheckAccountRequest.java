/*
 * Bill query: room and project ids, bill type name and id, year and month, plus page number and
 * size. The boxed fields stay null until set, while pageNum and pageSize, being ints, default to
 * 0.
 */
package com.ralnotor.bean.request;

public class CheckAccountRequest {
    private Long roomId;//	REQ	string	房间id
    private Integer projectId;//REQ	string	城市位置id
    private String billType;	//账单类型
    private Integer billTypeId	;//账单类型id
    private Integer year	;//账单年份
    private Integer month;//	REQ		账单月份

    private int pageNum;
    private int pageSize;

    public String getBillType() {
        return billType;
    }

    public Integer getBillTypeId() {
        return billTypeId;
    }

    public Integer getMonth() {
        return month;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public Integer getProjectId() {
        return projectId;
    }

    public Long getRoomId() {
        return roomId;
    }

    public Integer getYear() {
        return year;
    }

    /**
     * This and setRoomId return void, unlike the other setters, so they are called as separate
     * statements rather than in a chain.
     */
    public void setBillType(String billType) {
        this.billType = billType;
    }

    public CheckAccountRequest setBillTypeId(Integer billTypeId) {
        this.billTypeId = billTypeId;
        return this;
    }

    public CheckAccountRequest setMonth(Integer month) {
        this.month = month;
        return this;
    }

    public CheckAccountRequest setPageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public CheckAccountRequest setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public CheckAccountRequest setProjectId(Integer projectId) {
        this.projectId = projectId;
        return this;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

    public CheckAccountRequest setYear(Integer year) {
        this.year = year;
        return this;
    }
}

/*
 * Request for one page of energy gold records; both setters return this, so page number and page
 * size can be set in one chained expression.
 */
package com.ralnotor.bean.request;

/**
 * 能量金记录, 分页
 */
public class EnergyGoldRecordRequest {
    private int page_num;
    private int page_size;

    public EnergyGoldRecordRequest setPageNum(int page_num) {
        this.page_num = page_num;
        return this;
    }

    public EnergyGoldRecordRequest setPageSize(int page_size) {
        this.page_size = page_size;
        return this;
    }
}

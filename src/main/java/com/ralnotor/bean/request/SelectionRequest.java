/*
 * Request for one page of the selection list filtered by channel; each setter returns this so page
 * number, size and channel chain together.
 */
package com.ralnotor.bean.request;

/**
 * 精选商品列表, 分页, 按渠道
 */
public class SelectionRequest {
    private int page_num;
    private int page_size;
    private String channel;

    public SelectionRequest setPageNum(int page_num) {
        this.page_num = page_num;
        return this;
    }

    public SelectionRequest setPageSize(int page_size) {
        this.page_size = page_size;
        return this;
    }

    public SelectionRequest setChannel(String channel) {
        this.channel = channel;
        return this;
    }
}

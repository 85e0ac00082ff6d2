/*
 * Request for collecting, cancelling or paging through collected items, carrying an operation, a
 * collect type, an id and paging values; every setter returns this.
 */
package com.ralnotor.bean.request;

/**
 * 收藏
 */

public class CollectRequest {

    public static final String SITE = "SITE";
    public static final String PRODUCT = "PRODUCT";
    public static final int OP_COLLECT = 1 ;
    public static final int OP_CANCEL_COLLECT = 0 ;
    /**
     * An unset int is 0, which equals OP_CANCEL_COLLECT, so a request built without setOpType asks
     * to cancel.
     */
    private int opType;//操作 0:取消收藏 1:收藏

    /**
     * SITE and PRODUCT above are the two values the note lists.
     */
    private String collectType;//（PRODUCT 标品 ； SITE个性化产品）
    private int pageNum;
    private int  pageSize;
    private String collectId;//	REQ	string	收藏id

    public CollectRequest setCollectId(String collectId) {
        this.collectId = collectId;
        return this;
    }

    public CollectRequest setCollectType(String collectType) {
        this.collectType = collectType;
        return this;
    }

    public CollectRequest setOpType(int opType) {
        this.opType = opType;
        return this;
    }

    public CollectRequest setPageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public CollectRequest setPageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

}

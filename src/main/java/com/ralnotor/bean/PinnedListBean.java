/*
 * Pairs a PinnedBean header with its PinnedContentBean content. The constructor sets both, and
 * chained setters can replace either one. Only the references are stored, so later changes to
 * those objects show through.
 */
package com.ralnotor.bean;

/**
 * Descr：已缴账单组头部和账单记录的包装类
 */
public class PinnedListBean {
    private PinnedBean pinnedHead;
    private PinnedContentBean pinnedContentBean;

    /**
     * Neither argument is checked, so a null passed here is what the matching getter later
     * returns.
     */
    public PinnedListBean(PinnedBean pinnedHead, PinnedContentBean pinnedContentBean) {
        this.pinnedHead = pinnedHead;
        this.pinnedContentBean = pinnedContentBean;
    }

    public PinnedContentBean getPinnedContentBean() {
        return pinnedContentBean;
    }

    public PinnedBean getPinnedHead() {
        return pinnedHead;
    }

    public PinnedListBean setPinnedContentBean(PinnedContentBean pinnedContentBean) {
        this.pinnedContentBean = pinnedContentBean;
        return this;
    }

    public PinnedListBean setPinnedHead(PinnedBean pinnedHead) {
        this.pinnedHead = pinnedHead;
        return this;
    }
}

/*
 * Drives page-by-page loading for a RecyclerView through the currentPage, loading and hasMore
 * fields. The loading flag keeps scroll-triggered requests to one at a time, and hasMore stops
 * them after a short page. The caller must call onLoadFinished after every onLoadPage, or loading
 * stays true and no further page is requested on scroll.
 */
package com.ralnotor.settings;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.ralnotor.bean.ServerBean;

/**
 * 分页加载帮助类
 * <p>
 * refresh() 从第一页开始加载；列表滑到底部时自动加载下一页。调用方在每次请求返回后调用
 * onLoadFinished(结果, 本页条数)，本页条数少于每页条数即为最后一页。
 */
public class PagingHelper2 {

    /** 每页条数 */
    private static final int PAGE_SIZE = 20;

    /**
     * 加载某一页
     */
    public interface OnPageLoadListener {
        void onLoadPage(int page, int pageSize);
    }

    private final OnPageLoadListener listener;
    /** 第一页的页码 */
    private final int firstPage;
    /** 是否允许滑到底部加载更多 */
    private boolean loadMoreEnabled;
    /** 正在加载（或刚加载完）的页码 */
    private int currentPage;
    /** 是否正在加载 */
    private boolean loading;
    /** 是否还有下一页 */
    private boolean hasMore = true;

    /**
     * Shorthand constructor with load-more turned on.
     */
    public PagingHelper2(RecyclerView recyclerView, OnPageLoadListener listener, int firstPage) {
        this(recyclerView, listener, true, firstPage);
    }

    public PagingHelper2(RecyclerView recyclerView, OnPageLoadListener listener, boolean loadMoreEnabled, int firstPage) {
        this.listener = listener;
        this.loadMoreEnabled = loadMoreEnabled;
        this.firstPage = firstPage;
        this.currentPage = firstPage;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                // 向下滑到底部时加载下一页
                if (dy > 0 && !view.canScrollVertically(1)) {
                    loadNextPage();
                }
            }
        });
    }

    /**
     * 从第一页重新加载
     */
    public void refresh() {
        currentPage = firstPage;
        hasMore = true;
        // refresh does not check loading, so it starts page firstPage even while another request
        // is outstanding.
        loading = true;
        listener.onLoadPage(currentPage, PAGE_SIZE);
    }

    /**
     * 加载下一页（正在加载、已是最后一页或未开启加载更多时不加载）
     */
    private void loadNextPage() {
        if (!loadMoreEnabled || loading || !hasMore) {
            return;
        }
        // Example: with firstPage 1, after page 1 returns 20 items, the next bottom scroll
        // requests page 2.
        currentPage++;
        loading = true;
        listener.onLoadPage(currentPage, PAGE_SIZE);
    }

    /**
     * 当前正在加载（或刚加载完）的页码，第一页为构造时传入的页码
     */
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * 一页加载结束
     *
     * @param response 请求结果
     * @param count    本页条数
     */
    public void onLoadFinished(ServerBean response, int count) {
        // loading is cleared before the success check, so a failed request still lets the next
        // bottom scroll retry.
        loading = false;
        if (!ServerBean.isSuccessful(response)) {
            // 失败：页码退回，下次滑到底部重新加载这一页
            if (currentPage > firstPage) {
                currentPage--;
            }
            return;
        }
        // With PAGE_SIZE 20, a count of 20 or more allows another load, while 19 or 0 stops
        // further loads. Failures return earlier and leave hasMore unchanged.
        hasMore = count >= PAGE_SIZE;
    }

    /**
     * 开启或关闭滑到底部加载更多
     */
    public void setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }
}

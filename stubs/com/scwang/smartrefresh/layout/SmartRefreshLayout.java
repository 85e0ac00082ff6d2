// Stand-in for SmartRefreshLayout: a small working replacement; a pull down at the top refreshes, a pull up at the end loads more, each until finishRefresh / finishLoadMore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {
    private static final int STATE_NONE = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;

    private final int touchSlop;
    /**
     * 触发刷新或加载所需的拖动距离（60dp）
     */
    private final float triggerDistance;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = true;
    private int state = STATE_NONE;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 60 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    /**
     * After the delay only the state returns to idle, here and in finishLoadMore; the library also
     * animates its header or footer back, which has no counterpart in this stub.
     */
    @Override
    public RefreshLayout finishRefresh(int delayed) {
        postDelayed(() -> {
            if (state == STATE_REFRESHING) {
                state = STATE_NONE;
            }
        }, delayed);
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        postDelayed(() -> {
            if (state == STATE_LOADING) {
                state = STATE_NONE;
            }
        }, delayed);
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                return (dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp());
            default:
                return false;
        }
    }

    /**
     * The library drags the content and shows a header or footer while the finger moves; here
     * nothing moves, and only the release decides, by the net distance from the down point,
     * whether a refresh or a load more starts; a cancel is consumed and starts neither.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - downY;
                if (dy >= triggerDistance && canPullDown()) {
                    state = STATE_REFRESHING;
                    if (refreshListener != null) {
                        refreshListener.onRefresh(this);
                    } else {
                        finishRefresh(3000);
                    }
                } else if (dy <= -triggerDistance && canPullUp()) {
                    state = STATE_LOADING;
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore(this);
                    } else {
                        finishLoadMore(2000);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * 空闲且内容已在顶部时可下拉刷新
     */
    private boolean canPullDown() {
        if (state != STATE_NONE) {
            return false;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).canScrollVertically(-1)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 允许加载更多、空闲且内容已到底时可上拉加载
     */
    private boolean canPullUp() {
        if (!enableLoadMore || state != STATE_NONE) {
            return false;
        }
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).canScrollVertically(1)) {
                return false;
            }
        }
        return true;
    }
}

/*
 * A TextView that tells one registered listener, after each global layout pass, whether its last
 * line is ellipsized and how many characters were cut. Each constructor attaches the layout
 * listener, but nothing is reported until setOnEllipsisListener supplies a listener.
 */
package com.ralnotor.view.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class EllipsisTextView extends TextView {
    private static final String TAG = "EllipsizeTextView";
    private OnEllipsisListener ellipsisListener;
    public EllipsisTextView(Context context) {
        super(context);
        setupLayoutListener();
    }

    public EllipsisTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupLayoutListener();
    }

    public EllipsisTextView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupLayoutListener();
    }
    /**
     * 向当前布局添加布局监听事件
     */
    private void setupLayoutListener() {
        // The listener is not removed here, so it runs on every global layout pass of the tree and
        // may report unchanged values again.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                notifyEllipsis();
            }
        });
    }
    /**
     * 设置文本省略号变化的监听
     * @param onEllipsisListener
     */
    public void setOnEllipsisListener(OnEllipsisListener onEllipsisListener) {
        this.ellipsisListener = onEllipsisListener;
    }

    /**
     * 做省略号变化情况的判断
     */
    private void notifyEllipsis() {
        if (ellipsisListener == null) {
            return;
        }
        Layout layout = getLayout();
        // getLineCount returns 0 while there is no layout, so the line > 0 check also keeps
        // getLayout from being used before layout.
        int line = getLineCount();
        if (line > 0) {
            // Only the last line is checked: getEllipsisCount gives how many characters of that
            // line were replaced by the ellipsis.
            int ellipsisCount = layout.getEllipsisCount(line - 1);
            ellipsisListener.onEllipsisChanged(ellipsisCount > 0, ellipsisCount);
        }
    }
    /**
     * 定义一个接口用于处理文本省略情况的改变事件的发生,供外界调用
     */
    public interface OnEllipsisListener {
        /**
         * ellipsized is true exactly when ellipsisCount is above 0.
         */
        void onEllipsisChanged(boolean ellipsized, int ellipsisCount);
    }
}

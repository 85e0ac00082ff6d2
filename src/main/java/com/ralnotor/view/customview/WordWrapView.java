/*
 * Places children left to right and wraps them into rows. onMeasure gives each child fixed
 * padding, measures it at natural size and counts how many rows fit in the offered width to derive
 * its own height. onLayout repeats the same running-width walk to position each child by its right
 * edge. A child too wide to fit a row alone is narrowed to the view's width, and if it is a
 * TextView its text is shortened with "...". maxChars is computed once, from the first such
 * TextView, and reused for every later one.
 */
package com.ralnotor.view.customview;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class WordWrapView extends ViewGroup{

    public WordWrapView(Context context) {
        super(context);
    }

    public WordWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WordWrapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static final int paddingVertical = 5; // 单个子元素的垂直内补丁
    private static final int spacingVertical = 5; // 子元素的垂直间隔
    private static final int paddingHorizontal = 8; // 单个子元素的水平内补丁
    private static final int spacingHorizontal = 5; // 子元素的水平间隔

    private int maxChars = 0;

    /**
     * 该方法设置自身大小
     */
    @Override
    protected void onMeasure(int arg0, int arg1) {
        // 获取自身的宽度
        int mWidth = MeasureSpec.getSize(arg0);

        int childCount = getChildCount(); // 获取子元素个数

        // cCountDepth ends as (last child's height + 5) times the row count, so all rows are
        // treated as that child's height; with no children it stays 0 and the height is just
        // paddingVertical.
        int cLine = 1, // 记录行数，（至少一行）
                cLineWidth = 0, // 当前行已占用的宽度
                cCountDepth = 0; // 自身高度

        for (int i = 0; i < childCount; i++) {

            // 获取每个子元素
            View child = getChildAt(i);
            child.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal,
                    paddingVertical); // 设置内补丁

            // 测量每个子元素的大小（单位：像素）
            child.measure(0, 0);

            // 获取测量过后的大小
            int cMeasuredWidth = child.getMeasuredWidth();
            // measure(0, 0) passes UNSPECIFIED specs, so each child reports its natural size with
            // no width limit.
            int cMeasuredHeight = child.getMeasuredHeight();

            int cWidth = cMeasuredWidth + spacingHorizontal; // 子元素连同间隔所占宽度
            cLineWidth += cWidth;
            // Example with width 200 and 90 px children: 95, then 190 fits under 195, then 285
            // wraps and the new row starts at 95; the first child never wraps.
            if (cLineWidth > mWidth - spacingHorizontal && i != 0) {// 容不下就换行
                cLine++;// 记录行数
                cLineWidth = cWidth;// 换行时当前行只有这个元素
            }

            // 每经过一个控件就要累计一下自身布局高度
            cCountDepth = (cMeasuredHeight + spacingVertical) * cLine;
        }

        // 设置自身大小
        setMeasuredDimension(mWidth, paddingVertical + cCountDepth);
    }

    /**
     * 该方法摆放子元素的位置
     */
    @Override
    protected void onLayout(boolean arg0, int arg1, int arg2, int arg3,
                            int arg4) {

        int childCount = getChildCount(); // 获取子元素个数
        int mWidth = arg3 - arg1; // 自身宽度（单位：像素）

        int left, top, right, bottom;

        // cLeft tracks the right edge of the latest child, which is placed at cLeft minus its
        // width.
        int cLeft = 0;
        int cLine = 1; // 控制行数

        // 依次给子元素布局
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i); // 获取子元素
            int measuredWidth = child.getMeasuredWidth(); // 获取子元素宽度
            int measuredHeight = child.getMeasuredHeight(); // 获取子元素高度
            int cWidth = spacingHorizontal + measuredWidth; // 子元素连同间隔所占宽度
            cLeft += cWidth; // 累计子元素自身宽度

            // spacingVertical here equals spacingHorizontal (5), so the wrap test matches the one
            // in onMeasure.
            if (cLeft > mWidth - spacingVertical) { // 判断是否要换行（预留右边距）
                if (i != 0) {
                    cLine++; // 控制行数
                } else {
                    // For the first child cLeft started at 0, so this is just its width plus
                    // spacing.
                    cWidth = cLeft; // 首个元素按累计宽度判断
                }

                // 对于单独占一行仍放不下的元素，强制右对齐并截取文字。
                if (cWidth > mWidth - spacingVertical) {
                    // 根据父视图宽度截取文字
                    if (child instanceof TextView) {
                        TextView childText = (TextView) child;
                        if (maxChars == 0) {
                            String s = childText.getText().toString();
                            // Example: view width 300 and a 20-character text measured at 400 px
                            // gives 290 * 20 / 400 - 1 = 14 - 1 = 13 characters, with integer
                            // division.
                            maxChars = (mWidth - 2 * spacingVertical) * s.length()
                                    / measuredWidth - 1;// 截取的字符数
                        }
                        String text = childText.getText().toString();
                        if (text.length() > 0) {
                            // When maxChars is negative or the text is not longer than it, only
                            // the last character is dropped before the ellipsis.
                            if (maxChars >= 0 && text.length() > maxChars) {
                                text = text.substring(0, maxChars) + "...";
                            } else {
                                text = text.substring(0, text.length() - 1) + "...";
                            }
                        }
                        childText.setText(text);
                    }

                    // Only the placement width changes; the child is not re-measured, so with
                    // cLeft set below its left edge becomes 5.
                    measuredWidth = mWidth - 2 * spacingVertical; // 控制宽度

                    // 右对齐
                    cLeft = mWidth - spacingVertical;
                } else {
                    // The wrapped child opens the new row, so the running edge restarts at its own
                    // width plus spacing.
                    cLeft = cWidth;
                }
            }

            // Rows are stacked by this child's own height times the row number, matching the
            // height estimate in onMeasure.
            bottom = (measuredHeight + spacingVertical) * cLine;

            left = cLeft - measuredWidth;
            top = bottom - measuredHeight;
            right = cLeft;

            // 为子元素布局
            child.layout(left, top, right, bottom);
        }
    }

    /**
     * 计算字符串中单个字符的平均宽度
     */
    public float averageCharWidth(String str, float textSize){
        // Returning 0 for empty input also avoids dividing by a zero length below.
        if(str == null || "".equals(str)){
            return 0;
        }
        // A fresh Paint with only the text size set measures in the default typeface, giving the
        // mean pixel width per character at that size.
        Paint paint = new Paint();
        float fontSize = textSize;
        paint.setTextSize(fontSize);
        float width=paint.measureText(str);

        return width/str.length();
    }

}

package com.ralnotor.view.customview.seekbar;

/**
 * RangeSeekBar 的回调
 */
public interface OnRangeChangedListener {

    /**
     * 区间变化
     *
     * @param isFromUser 是否由用户拖动引起
     */
    void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser);

    /**
     * 开始拖动，isLeft 表示拖的是左边的滑块
     */
    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    /**
     * 结束拖动
     */
    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}

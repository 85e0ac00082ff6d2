/*
 * Places one round, clickable TextView per EnergyBean in a three-column grid of at least two rows,
 * each in a random cell with a looping vertical bob. setEnergyList tears down the previous balls
 * and animators before building new ones. slots maps each ball to its cell for onLayout, and
 * floatAnimators tracks the running bobs so they can be cancelled. collectFlake stops a ball's
 * bob, flies it toward targetView while it shrinks and fades, and then removes it.
 */
package com.ralnotor.view.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralnotor.bean.EnergyBean;
import com.ralnotor.storage.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 漂浮的能量球：每个 EnergyBean 一个球（tag 为该 EnergyBean），分散在视图中上下浮动；
 * 点击回调 OnWaterItemListener，收取时飞向目标视图后消失。
 */
public class WaterFlake extends FrameLayout {

    private static final int COLUMNS = 3;
    private static final int MIN_ROWS = 2;

    private OnWaterItemListener listener;
    /**
     * 收取时能量球飞向的视图
     */
    private View targetView;
    /**
     * 每个能量球所在的格子
     */
    private final Map<View, Integer> slots = new HashMap<>();
    /**
     * Running bob animation for each ball. A ball's entry is missing once its collection starts or
     * after the view detaches.
     */
    private final Map<View, ValueAnimator> floatAnimators = new HashMap<>();
    private int rows = MIN_ROWS;

    public WaterFlake(Context context) {
        this(context, null);
    }

    public WaterFlake(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterFlake(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnWaterItemListener(OnWaterItemListener listener) {
        this.listener = listener;
    }

    /**
     * 用新的能量列表替换当前的能量球
     *
     * @param list       能量列表
     * @param targetView 收取时能量球飞向的视图
     */
    public void setEnergyList(List<EnergyBean> list, View targetView) {
        this.targetView = targetView;
        // Old animators are cancelled first so none keep driving views that are about to be
        // removed.
        for (ValueAnimator animator : floatAnimators.values()) {
            animator.cancel();
        }
        floatAnimators.clear();
        slots.clear();
        removeAllViews();
        // A null or empty list leaves the view empty, and the previous rows value stays unchanged.
        if (list == null || list.isEmpty()) {
            return;
        }
        // Gives enough rows for every ball and never fewer than two. Example: 7 balls give (7 + 2)
        // / 3 = 3 rows, or 9 cells, of which 7 are used.
        rows = Math.max(MIN_ROWS, (list.size() + COLUMNS - 1) / COLUMNS);
        List<Integer> freeSlots = new ArrayList<>();
        for (int i = 0; i < rows * COLUMNS; i++) {
            freeSlots.add(i);
        }
        // Shuffling gives each ball a distinct random cell. There are at least as many cells as
        // balls, so get(i) never runs out.
        Collections.shuffle(freeSlots);
        for (int i = 0; i < list.size(); i++) {
            final EnergyBean energyBean = list.get(i);
            View flake = createFlake(energyBean);
            slots.put(flake, freeSlots.get(i));
            addView(flake, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            startFloating(flake, i);
        }
    }

    /**
     * 收取一个能量球：飞向目标视图并缩小淡出，结束后移除
     */
    public void collectFlake(final View flake) {
        // Removing the animator, together with setClickable(false) below, also stops
        // onAttachedToWindow from restarting this ball's bob.
        ValueAnimator floating = floatAnimators.remove(flake);
        if (floating != null) {
            floating.cancel();
        }
        flake.setClickable(false);
        float dx = 0;
        float dy = 0;
        // Without a target, the ball stays in place and just shrinks and fades.
        if (targetView != null) {
            int[] own = new int[2];
            int[] target = new int[2];
            getLocationInWindow(own);
            targetView.getLocationInWindow(target);
            // Converts the target's centre into this layout's coordinates, then takes the offset
            // from the ball's laid-out centre. Example: own at (0, 100) and a 60×60 target at
            // (500, 40) give (530, -30).
            float targetX = target[0] - own[0] + targetView.getWidth() / 2f;
            float targetY = target[1] - own[1] + targetView.getHeight() / 2f;
            dx = targetX - (flake.getLeft() + flake.getWidth() / 2f);
            dy = targetY - (flake.getTop() + flake.getHeight() / 2f);
        }
        AnimatorSet set = new AnimatorSet();
        // Translation starts from the current value, so a ball caught mid-bob does not jump.
        set.playTogether(
                ObjectAnimator.ofFloat(flake, View.TRANSLATION_X, flake.getTranslationX(), dx),
                ObjectAnimator.ofFloat(flake, View.TRANSLATION_Y, flake.getTranslationY(), dy),
                ObjectAnimator.ofFloat(flake, View.SCALE_X, 1f, 0.3f),
                ObjectAnimator.ofFloat(flake, View.SCALE_Y, 1f, 0.3f),
                ObjectAnimator.ofFloat(flake, View.ALPHA, 1f, 0f));
        set.setDuration(600);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The slot entry is dropped only at the end, so the ball keeps its layout position
                // while it flies.
                slots.remove(flake);
                removeView(flake);
            }
        });
        set.start();
    }

    private View createFlake(final EnergyBean energyBean) {
        TextView flake = new TextView(getContext());
        int size = DensityUtils.dp2px(getContext(), 56);
        flake.setMinWidth(size);
        flake.setMinHeight(size);
        flake.setGravity(Gravity.CENTER);
        flake.setTextColor(Color.WHITE);
        flake.setTextSize(11);
        String money = energyBean.getGet_money() == null ? "" : energyBean.getGet_money();
        String type = energyBean.getType() == null ? "" : energyBean.getType();
        flake.setText(money + "\n" + type);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.parseColor("#6618B178"));
        background.setStroke(DensityUtils.dp2px(getContext(), 1), Color.parseColor("#18B178"));
        flake.setBackground(background);
        flake.setTag(energyBean);
        flake.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(energyBean);
            }
        });
        return flake;
    }

    private void startFloating(View flake, int index) {
        float distance = DensityUtils.dp2px(getContext(), 6);
        // Rises by 6 dp and back over 2.4 s. Each index is delayed a further 300 ms, so the balls
        // do not move in step.
        ObjectAnimator animator = ObjectAnimator.ofFloat(flake, View.TRANSLATION_Y, 0, -distance, 0);
        animator.setDuration(2400);
        animator.setStartDelay(index * 300L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        floatAnimators.put(flake, animator);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout's own layout runs first, then each ball is moved to its cell. Children
        // without a slot keep FrameLayout's placement.
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left - getPaddingLeft() - getPaddingRight();
        int height = bottom - top - getPaddingTop() - getPaddingBottom();
        float cellWidth = (float) width / COLUMNS;
        float cellHeight = (float) height / rows;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Integer slot = slots.get(child);
            if (slot == null) {
                continue;
            }
            int column = slot % COLUMNS;
            int row = slot / COLUMNS;
            // 中间一列下移半格，错开排列
            float centerX = getPaddingLeft() + (column + 0.5f) * cellWidth;
            // Example: a height of 400 with 2 rows gives 200 px cells, and slot 4 (row 1, column
            // 1) is centred at y = 1.75 × 200 = 350.
            float centerY = getPaddingTop() + (row + (column == 1 ? 0.75f : 0.25f)) * cellHeight;
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Clamps each ball inside the padded area, even when its cell is smaller than the
            // ball.
            int childLeft = (int) Math.max(getPaddingLeft(), Math.min(centerX - childWidth / 2f, getPaddingLeft() + width - childWidth));
            int childTop = (int) Math.max(getPaddingTop(), Math.min(centerY - childHeight / 2f, getPaddingTop() + height - childHeight));
            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Restarts bobbing for balls that are still in place and not being collected, because
            // detaching cancelled their animators.
            if (slots.containsKey(child) && child.isClickable() && !floatAnimators.containsKey(child)) {
                startFloating(child, i);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (ValueAnimator animator : floatAnimators.values()) {
            animator.cancel();
        }
        floatAnimators.clear();
    }

    public interface OnWaterItemListener {
        void onItemClick(EnergyBean energyBean);
    }
}

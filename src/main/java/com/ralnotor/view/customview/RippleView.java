/*
 * Animates concentric circles that spread out from the view's center. On each frame, drawRipples
 * draws every Ripple, grows its radius by speed, fades its alpha with the radius when fade is on,
 * and drops any ripple past half the width. It adds a new ripple once the newest one passes
 * spacing, then calls invalidate, so drawing repeats every frame. Styled attributes supply color,
 * speed, spacing in dp, fill and fade; init turns spacing into pixels and seeds one ripple.
 * onMeasure sets width and height, which drawing depends on.
 */
package com.ralnotor.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralnotor.R;
import com.ralnotor.storage.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class RippleView extends View {

    // 控制半径
    private int maxRadius;
    // 间隔，波纹之间
    private int spacing;
    // 画笔
    private Paint paint;
    // 速度（越快越不流畅，帧刷新的太快）
    private int speed;
    // 是否渐变透明
    private boolean fade;
    // 填充还是线圈
    private boolean filled;
    // 颜色
    private int color;
    // 波纹集合
    private List<Ripple> ripples;
    private Context context;
    /**
     * Set in onMeasure; the circle center and the removal threshold of half the width come from
     * it.
     */
    private float width;// 宽
    private float height;// 高

    /**
     * 波纹
     */
    class Ripple {
        /**
         * Radius in pixels, grown by speed each frame; alpha runs from 255 down as the radius
         * grows.
         */
        int radius;// 半径
        int alpha;// 透明度

        Ripple(int radius, int alpha) {
            this.radius = radius;
            this.alpha = alpha;
        }
    }

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by position in the styleable, with defaults speed 1, spacing 10 dp,
        // filled false and fade true.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.mRippleView);
        color = typedArray.getColor(0,
                context.getResources().getColor(R.color.color_b2fbd0));
        speed = typedArray.getInt(4, 1);// 帧刷新的速度
        spacing = typedArray.getInt(1, 10);
        filled = typedArray.getBoolean(3, false);
        fade = typedArray.getBoolean(2, true);
        typedArray.recycle();
        init();// 初始化
    }

    /**
     * 初始化
     */
    private void init() {
        context = getContext();
        paint = new Paint();
        paint.setColor(color);
        // The 1 dp stroke width is also subtracted from every ripple's radius when it is drawn.
        float space = DensityUtils.dp2px(context, 1);
        paint.setStrokeWidth(space);// 画笔粗细。
        if (filled) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);// 抗锯齿
        ripples = new ArrayList<Ripple>();// 存放扩散算法集合
        Ripple ripple = new Ripple(0, 255);// 半径值，透明度
        ripples.add(ripple);
        // Converted once from dp to pixels, for example 10 dp becomes 30 px at 3x density.
        spacing = DensityUtils.dp2px(context, spacing);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * 自定义尺寸(不设画布尺寸)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each dimension uses the given size only for EXACTLY and otherwise 120 dp, so the two
        // sides can differ.
        int Mode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpeSize, heightSpeMode;
        heightSpeMode = MeasureSpec.getMode(heightMeasureSpec);
        heightSpeSize = MeasureSpec.getSize(heightMeasureSpec);
        if (Mode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = DensityUtils.dp2px(context, 120.0f);
        }
        if (heightSpeMode == MeasureSpec.EXACTLY) {
            height = heightSpeSize;
        } else {
            height = DensityUtils.dp2px(context, 120.0f);
        }
        setMeasuredDimension((int) width, (int) height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRipples(canvas);
    }

    /**
     * 自适应尺寸
     *
     * @param canvas
     */
    private void drawRipples(Canvas canvas) {
        // 保存当前的Canvas（默认是水平和竖直方向）
        canvas.save();
        // 遍历
        for (int i = 0; i < ripples.size(); i++) {
            Ripple ripple = ripples.get(i);
            // 设置透明度（叠加显示）
            paint.setAlpha(ripple.alpha);
            // 画布上画圆
            // cx, cy, radius 圆坐标、半径。circleWidth(方便线圈填充)
            // paint 画笔
            canvas.drawCircle(width / 2, height / 2, ripple.radius - paint.getStrokeWidth(), paint);// 圆心坐标（中心点）。半径。paint
            // 控制半径
            if (ripple.radius > width / 2) {
                ripples.remove(i);
                i--;
                // 大于最大半径则移除
            } else {
                // 未达到半径值
                if (fade) {
                    // 改变透明度
                    ripple.alpha = (int) (255 - ripple.radius * (255.0 / (width / 2)));
                }
                // 增加值
                ripple.radius += speed;
            }
        }
        // 控制间隔
        if (ripples.size() > 0) {
            Ripple sisterRipple = ripples.get(ripples.size() - 1);
            int size = spacing;
            // With spacing 30 px and speed 1, a new ripple starts about every 31 frames. If
            // spacing is not below half the width, the newest ripple is removed before it passes
            // spacing, and the list empties with nothing added.
            if (sisterRipple.radius > size) {
                Ripple ripple = new Ripple(0, 255);// 半径，透明度
                ripples.add(ripple);
            }
        }
        // Calling invalidate inside a draw schedules the next frame, so speed is in pixels per
        // frame.
        invalidate();
        canvas.restore();
    }

    /**
     * 固定尺寸
     *
     * @param canvas
     */
    private void drawRipplesFixed(Canvas canvas) {
        // 保存当前的Canvas（默认是水平和竖直方向）
        canvas.save();
        // 最大半径
        maxRadius = (int) (Math.sqrt(width * width + height * height) / 2);
        // 遍历
        for (int i = 0; i < ripples.size(); i++) {
            // Here the limit is half the diagonal, so a 300x400 view gives 250. The radius grows
            // by 1 per frame, and the alpha always fades.
            Ripple ripple = ripples.get(i);
            // 设置透明度（叠加显示）
            paint.setAlpha(ripple.alpha);
            // 画布上画圆
            // cx, cy, radius 圆坐标、半径。circleWidth(方便线圈填充)
            // paint 画笔
            canvas.drawCircle(width / 2, height / 2, ripple.radius - paint.getStrokeWidth(), paint);// 圆心坐标（中心点）。半径。paint
            // 控制半径
            if (ripple.radius > maxRadius) {
                ripples.remove(i);
                // 大于最大半径则移除
            } else {
                // 未达到半径值
                ripple.alpha = (int) (255 - ripple.radius * (255.0 / maxRadius));
                // 增加值
                ripple.radius += 1;
            }
        }
        // 控制间隔
        if (ripples.size() > 0) {
            Ripple sisterRipple = ripples.get(ripples.size() - 1);
            // A new ripple starts only when the newest radius is exactly 50 px; spacing is not
            // used.
            if (sisterRipple.radius == 50) {
                Ripple ripple = new Ripple(0, 255);// 半径，透明度
                ripples.add(ripple);
            }
        }
        invalidate();
        canvas.restore();
    }

}

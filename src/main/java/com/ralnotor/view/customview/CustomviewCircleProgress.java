/*
 * Draws a circular progress indicator: a background ring, a foreground arc whose sweep is
 * progress/max of a full turn starting at startAngle, and optional centered text. onDraw sizes
 * everything from viewWidth and viewHeight, which stay 0 until onSizeChanged reports a positive
 * size. setMax and setProgress call invalidate, but the other setters only store values, so the
 * caller must request a redraw. The XML constructors read "max" and "progress" as unprefixed
 * attributes.
 */
package com.ralnotor.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CustomviewCircleProgress extends View {
	/**
	 * 最大进度
	 */
	public int max = 100;

	/**
	 * 当前进度
	 */
	public int progress = 0;

	/**
	 * 开始角度
	 */
	public float startAngle = -90;

	/**
	 * Updated only when onSizeChanged gets positive sizes, so a zero size keeps the last good
	 * size.
	 */
	private int viewWidth = 0;
	private int viewHeight = 0;

	/**
	 * Stroke width in pixels; onDraw also insets the radius by half of it so the ring stays inside
	 * the view.
	 */
	private int circleSize = 5;

	/**
	 * 文字大小
	 */
	private int textSize = 16;

	/**
	 * 进度条颜色
	 */
	private int frontCircleColor = Color.WHITE;

	/**
	 * 背景颜色
	 */
	private int backCircleColor = Color.TRANSPARENT;

	/**
	 * 文字颜色
	 */
	private int textColor = Color.WHITE;

	private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Allocated on the first draw and reused on later draws.
	 */
	private RectF arcRect = null;

	/**
	 * 是否显示文字
	 */
	private boolean showProgressText = true;

	/**
	 * 是否自定义进度描述
	 */
	private boolean customProgressInfo = false;

	/**
	 * 进度描述
	 */
	private String progressInfo = "";


	public CustomviewCircleProgress(Context context) {
		super(context);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(circleSize);
		circlePaint.setAntiAlias(true);

		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setTextSize(textSize);
		textPaint.setAntiAlias(true);
	}

	public boolean isCustomProgressInfo() {
		return customProgressInfo;
	}

	public boolean isShowProgressText() {
		return showProgressText;
	}

	public int getBackCircleColor() {
		return backCircleColor;
	}

	public int getCircleSize() {
		return circleSize;
	}

	public int getFrontCircleColor() {
		return frontCircleColor;
	}

	public int getMax() {
		return max;
	}

	public int getProgress() {
		return progress;
	}

	public String getProgressInfo() {
		return progressInfo;
	}

	public float getStartAngle() {
		return startAngle;
	}

	public int getTextColor() {
		return textColor;
	}

	public int getTextSize() {
		return textSize;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		circlePaint.setColor(backCircleColor);
		// Radius is half the shorter side minus half the stroke, in integer math: a 200x100 view
		// with stroke 5 gives 100/2 - 5/2 = 50 - 2 = 48.
		canvas.drawCircle(viewWidth / 2, viewHeight / 2,
				(viewWidth > viewHeight ? viewHeight : viewWidth) / 2 - circleSize / 2,
				circlePaint);

		circlePaint.setColor(frontCircleColor);
		if (arcRect == null) {
			arcRect = new RectF();
		}
		// The arc bounds are the square around the background circle, so the arc follows
		// that circle on any view shape.
		int radius = (viewWidth > viewHeight ? viewHeight : viewWidth) / 2 - circleSize / 2;
		arcRect.left = viewWidth / 2 - radius;
		arcRect.right = viewWidth / 2 + radius;
		arcRect.top = viewHeight / 2 - radius;
		arcRect.bottom = viewHeight / 2 + radius;

		// Sweep is progress*360/max degrees: progress 25 of max 100 gives 90 degrees clockwise
		// from -90, the top. Progress 0 skips the arc, and progress is not clamped, so values
		// above max sweep past a full circle.
		if (progress != 0) {
			canvas.drawArc(arcRect, startAngle, progress * 360.0F / max, false, circlePaint);
		}
		if (!customProgressInfo) {
			// Integer percentage: progress 37 of max 200 gives 3700/200 = 18, shown as "18%". max
			// must be nonzero here, since integer division by 0 throws ArithmeticException.
			progressInfo = (progress * 100) / max + "%";
		}

		// draw progress text
		if (showProgressText) {
			textPaint.setColor(textColor);

			float textWidth = textPaint.measureText(progressInfo);
			// If the text is wider than the view minus two strokes, the size is scaled to about
			// 90% of that space: 90 px free and 120 px of text at size 16 gives 16*90/120*0.9 =
			// 10.8. The smaller size stays in textPaint for later draws until setTextSize resets
			// it.
			if (textWidth > viewWidth - circleSize * 2) {
				textPaint.setTextSize(textPaint.getTextSize() * (viewWidth - circleSize * 2)
						/ textWidth * 0.9f);
				textWidth = textPaint.measureText(progressInfo);
			}

			// Centers the text horizontally; the baseline at center plus half the text size
			// roughly centers it vertically.
			canvas.drawText(progressInfo, viewWidth / 2 - textWidth / 2, viewHeight / 2
					+ textPaint.getTextSize() / 2, textPaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			viewWidth = w;
			viewHeight = h;
		}
	}

	public void setBackCircleColor(int backCircleColor) {
		this.backCircleColor = backCircleColor;
	}

	/**
	 * Updates the paint right away; the radius uses the new value on the next draw, which this
	 * setter does not request.
	 */
	public void setCircleSize(int circleSize) {
		circlePaint.setStrokeWidth(circleSize);
		this.circleSize = circleSize;
	}

	public void setCustomProgressInfo(boolean customProgressInfo) {
		this.customProgressInfo = customProgressInfo;
	}

	public void setFrontCircleColor(int frontCircleColor) {
		this.frontCircleColor = frontCircleColor;
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	/**
	 * Shown only when customProgressInfo is true; otherwise onDraw overwrites it with the
	 * percentage.
	 */
	public void setProgressInfo(String progressInfo) {
		this.progressInfo = progressInfo;
	}

	public void setShowProgressText(boolean showProgressText) {
		this.showProgressText = showProgressText;
	}

	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/**
	 * Also resets the paint size, undoing any shrink applied in onDraw.
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
		textPaint.setTextSize(textSize);
	}

	/**
	 * getAttributeIntValue with a null namespace reads the unprefixed attribute, defaulting to 100
	 * for max and 0 for progress.
	 */
	public CustomviewCircleProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(circleSize);
		circlePaint.setAntiAlias(true);

		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setTextSize(textSize);
		textPaint.setAntiAlias(true);

		// 从布局属性读取最大进度与当前进度
		max = attrs.getAttributeIntValue(null, "max", 100);
		progress = attrs.getAttributeIntValue(null, "progress", 0);
	}

	public CustomviewCircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);

		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(circleSize);
		circlePaint.setAntiAlias(true);

		textPaint.setStyle(Paint.Style.STROKE);
		textPaint.setTextSize(textSize);
		textPaint.setAntiAlias(true);

		// 从布局属性读取最大进度与当前进度
		max = attrs.getAttributeIntValue(null, "max", 100);
		progress = attrs.getAttributeIntValue(null, "progress", 0);
	}
}

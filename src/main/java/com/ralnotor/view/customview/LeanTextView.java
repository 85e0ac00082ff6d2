package com.ralnotor.view.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.ralnotor.R;

/**
 * TextView drawn rotated counterclockwise by degrees about its centre.
 */
@SuppressLint("AppCompatCustomView")
public class LeanTextView extends TextView {

	private int degrees;
	
	/**
	 * This constructor leaves degrees at 0 and keeps the default gravity.
	 */
	public LeanTextView(Context context) {
		super(context, null);
	}
	
	// R.attr.textViewStyle
	public LeanTextView(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.textViewStyle);
		
		setGravity(Gravity.CENTER_HORIZONTAL);
		
		// prepare to get the xml rotation attribute
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LeanTextView);

		// get the rotation attribute and fill the param
		degrees = a.getDimensionPixelSize(0, 0);
		a.recycle(); // free the previously loaded attributes
	}
	
	// getters and setters
	public int getmDegrees() {
		return degrees;
	}

	/**
	 * Only a redraw is needed, because the measured size does not depend on degrees.
	 */
	public void setmDegrees(int degrees) {
		this.degrees = degrees;
		
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
	
		// 保存当前的Canvas（默认是水平和竖直方向）
		canvas.save();
		// rotate the canvas
		// 设置padding
		canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
		// The negative angle turns the text counterclockwise. The pivot is taken after the padding
		// translation, so it sits offset by that padding.
		canvas.rotate(-degrees, getWidth() / 2f, getHeight() / 2f);
		canvas.translate(-getCompoundPaddingLeft(), -getExtendedPaddingTop());
		// draw the text
		super.onDraw(canvas);
		// restore the saved canvas (remove the rotation)
		canvas.restore();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is forced to equal the measured width, giving a square box whatever the
		// height spec.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 设置控件大小
		setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
	}
}

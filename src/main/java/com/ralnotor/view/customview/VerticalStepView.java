/*
 * A vertical LinearLayout that turns a list of StepModel into one inflated row each. A row holds
 * description and node text, an optional tip box with a formatted date and message, and an icon
 * and connector line chosen from the step's state. setData stores the list and category and builds
 * the rows; for steps in the DEFAULT state the icon also depends on the order status passed in.
 * Rows are appended rather than replaced, so calling setData again adds to the existing rows.
 */
package com.ralnotor.view.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.StepModel;
import com.ralnotor.storage.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class VerticalStepView extends LinearLayout {

	/**
	 * Refers to the same list object passed to setData.
	 */
	private List<StepModel> steps=new ArrayList<>();
	private Context context;
	/**
	 * This and the next two fields are reassigned for every row, so after building they refer to
	 * the last row's views.
	 */
	private LinearLayout tipLayout; // 备注布局（灰色背景布局）
	private TextView dateView; // 日期view
	private TextView tipValueView; // 备注描述view
	/**
	 * Read only for DEFAULT steps when the order status is "FIXED".
	 */
	private String category;

	public VerticalStepView(Context context) {
		this(context,null);

	}

	public VerticalStepView(Context context, AttributeSet attrs) {
		this(context, attrs,0);

	}



	public VerticalStepView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		this.context = context;

	}

	private void populateSteps(String status) {
		setOrientation(VERTICAL);
		// getmDatas returns this same field, so the list from setData is kept.
		steps=getmDatas(); // 设置Item显示内容
		for (int i = 0; i < steps.size(); i++) { // 设置Item中所有控件的显示内容
			// attachToRoot is false so the row gets layout params from this parent; addView at the
			// end of the loop attaches it.
			View v = LayoutInflater.from(context).inflate(R.layout.item_progress_details, this, false);
			TextView descTV = (TextView) v.findViewById(R.id.description_tv);
			TextView derc = (TextView) v.findViewById(R.id.derc);
			View lineV = (View) v.findViewById(R.id.line_v);
			ImageView stepiconIV = (ImageView) v.findViewById(R.id.stepicon_iv);
			descTV.setText(steps.get(i).getDescription()); // 设置Item描述内容
			derc.setText(steps.get(i).getNode()); // 设置Item描述内容
			tipLayout = (LinearLayout) v.findViewById(R.id.tip_layout);
			dateView = (TextView) v.findViewById(R.id.date);
			tipValueView = (TextView) v.findViewById(R.id.tip_value);

			// The tip box stays visible only when showTip is set and the tip message is non-empty;
			// a date alone leaves it hidden.
			if (steps.get(i).isShowTip()) { // 设置tip布局显示方式
				tipLayout.setVisibility(View.VISIBLE);
				// 日期不为空时显示日期
				if (!TextUtils.isEmpty(steps.get(i).getDate())) {
					// The date text goes through Long.parseLong, which throws
					// NumberFormatException on non-numeric text.
					String format = DateUtils.format(Long.valueOf(Long.parseLong(steps.get(i).getDate())), "yyyy.MM.dd HH:mm:ss");
					dateView.setText(format);
				}

				// 备注不为空时显示备注，否则隐藏备注布局
				if (!TextUtils.isEmpty(steps.get(i).getTipMsg())) {
					tipValueView.setText(steps.get(i).getTipMsg());
				} else {
					tipLayout.setVisibility(View.GONE);
				}
			} else {
				tipLayout.setVisibility(View.GONE);
			}

			/**
			 * 设置状态图标、横连接线和状态文字颜色
			 */

			switch (steps.get(i).getCurrentState()) { // 判断状态，非完成和处理中状态，不显示横连接线
			case "COMPLETED":
				stepiconIV.setImageResource(R.mipmap.jdgou); // 打对钩
				lineV.setBackgroundColor(context.getResources().getColor(R.color.green_18b178));

				break;
			case "PROCESSING":
				lineV.setBackgroundColor(context.getResources().getColor(R.color.gray_c9c9c9));
				stepiconIV.setImageResource(R.mipmap.jindq); // 圆圈

				break;
				case "DEFAULT":
					lineV.setVisibility(View.INVISIBLE);
					int type = 0;// 根据订单状态选择图标
					// An unlisted status leaves type 0; a null status throws NullPointerException.
					switch (status) {
						case "WAITING":
							type = 0;
							break;
						case "WAIT_REPAIR":
							type = 1;
							break;
						case "EFFECTIVE":
							type = 2;
							break;
						case "FIXED":
							type = 3;
							break;
						case "ALREADY_COMMENT":
							type = 4;
							break;
						case "WAIT_COMMENT":
							type = 5;
							break;

					}

					// Types 0, 1, 2 and 5 show jindq and type 4 shows jdgou; type 3 shows jindq
					// for category "CLEAN" and jdgou otherwise.
					switch (type) {
						case 0:
							stepiconIV.setImageResource(R.mipmap.jindq);
							break;
						case 1:
							stepiconIV.setImageResource(R.mipmap.jindq);
							break;
						case 2:
							stepiconIV.setImageResource(R.mipmap.jindq);
							break;
						case 3:
							if("CLEAN".equals(category)){
								stepiconIV.setImageResource(R.mipmap.jindq);
							}else{
								stepiconIV.setImageResource(R.mipmap.jdgou);
							}
							break;
						case 4:
							stepiconIV.setImageResource(R.mipmap.jdgou);
							break;
						case 5:
							stepiconIV.setImageResource(R.mipmap.jindq);

							break;
					}

					break;
			}
			addView(v); // 添加一个节点
		}
		// Requests a new layout so the appended rows are measured.
		requestLayout(); // 重新布局
		invalidate(); // 重绘
	}

	public List<StepModel> getmDatas() {
		return steps;
	}

	public void setData(List<StepModel> mDatas, String orderStatus, String category) {
		this.steps=mDatas;
		this.category = category;
		populateSteps(orderStatus);
	}

	public void clearSteps(){
		// Clears the list object that the caller passed to setData and shares; views that were
		// already added stay in place.
		if(steps != null && steps.size() > 0){
			steps.clear();
		}
	}

}

/*
 * Renders a vertical list of progress steps from StepModel items: setmDatas stores the list and
 * calls buildSteps, which inflates one item_progress_details row per model. Each row gets the
 * model's description and node text and an optional tip with a date. Its icon, text colours and
 * connector line are then styled by the model's state string. Rows are appended to this
 * LinearLayout, so each setmDatas call adds rows after any already present, and the context
 * captured in the constructor is used for inflation and colour lookup.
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

public class VerticalStepViewFix extends LinearLayout{
    private List<StepModel> datas = new ArrayList<>();
    private LinearLayout tipLayout;
    private TextView dateView;
    private TextView tipValueView;
    private String title;
    private Context context;

    private void buildSteps() {
        setOrientation(VERTICAL);
        datas = getmDatas();
        for (int i = 0; i < datas.size(); i++) {

            View mView = LayoutInflater.from(context).inflate(R.layout.item_progress_details, this, false);
            TextView description = (TextView) mView.findViewById(R.id.description_tv);
            TextView derc = (TextView) mView.findViewById(R.id.derc);
            View lineV = mView.findViewById(R.id.line_v);
            ImageView stepiconIv = (ImageView) mView.findViewById(R.id.stepicon_iv);
            description.setText(datas.get(i).getDescription());
            derc.setText(datas.get(i).getNode());
            // These three fields are overwritten for every row, so after the loop they point at
            // the last row's views.
            tipLayout = mView.findViewById(R.id.tip_layout);
            dateView = mView.findViewById(R.id.date);
            tipValueView = mView.findViewById(R.id.tip_value);
            if(datas.get(i).isShowTip()){
                tipLayout.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(datas.get(i).getDate())){
                    // The date string must be a decimal long; Long.parseLong throws
                    // NumberFormatException on anything else, stopping the loop with the rows
                    // added so far left in place.
                    String date = DateUtils.format(Long.valueOf(Long.parseLong(datas.get(i).getDate())), "yyyy.MM.dd HH:mm:ss");
                    dateView.setText(date);
                }
                tipValueView.setText(datas.get(i).getTipMsg());
            }else {
                tipLayout.setVisibility(View.GONE);
            }

            // A switch on a String throws NullPointerException when the state is null, and a state
            // matching none of the three cases keeps the row's inflated icon, colours and line.
            switch (datas.get(i).getCurrentState()) {
                case "COMPLETED":
                    stepiconIv.setImageResource(R.mipmap.fix_progress_green);
                    description.setTextColor(context.getResources().getColor(R.color.mine_text_color));
                    tipValueView.setTextColor(context.getResources().getColor(R.color.price_text_color));
                    dateView.setTextColor(context.getResources().getColor(R.color.price_text_color));
                    // A lone completed step hides its connector line, since no step follows it.
                    if (datas.size() == 1) {
                        lineV.setVisibility(View.INVISIBLE);
                    } else {
                        lineV.setVisibility(View.VISIBLE);
                    }
                    break;
                case "DEFAULT":
                    lineV.setVisibility(View.INVISIBLE);
                    description.setTextColor(context.getResources().getColor(R.color.mine_text_lable_color));
                    tipValueView.setTextColor(context.getResources().getColor(R.color.mine_text_lable_color));
                    dateView.setTextColor(context.getResources().getColor(R.color.mine_text_lable_color));
                    stepiconIv.setImageResource(R.mipmap.fix_progress_gray);
                    break;
                // Uses the same colours and gray icon as DEFAULT but leaves the connector line as
                // inflated.
                case "PROCESSING":
                    description.setTextColor(context.getResources().getColor(R.color.mine_text_lable_color));
                    tipValueView.setTextColor(context.getResources().getColor(R.color.mine_text_lable_color));
                    dateView.setTextColor(context.getResources().getColor(R.color.mine_text_lable_color));
                    stepiconIv.setImageResource(R.mipmap.fix_progress_gray);
                    break;
            }
            addView(mView);
        }
        requestLayout();
        invalidate();
    }

    /**
     * Only the list is emptied; rows already added as child views stay, and because setmDatas
     * keeps the caller's list reference, that list is the one cleared.
     */
    public void clearDatas(){
        if(datas!=null){
            if(datas.size()>0){
                datas.clear();
            }
        }
    }
    public List<StepModel> getmDatas() {
        return datas;
    }

    /**
     * The passed list is stored as given and rows are built from it at once, so it must not be
     * null.
     */
    public void setmDatas(List<StepModel> mDatas) {
        this.datas = mDatas;
        buildSteps();
    }

    public VerticalStepViewFix(Context context) {
        this(context, null);
    }

    public VerticalStepViewFix(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so context is set however the view is created.
     */
    public VerticalStepViewFix(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }
}

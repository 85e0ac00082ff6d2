/*
 * Shows the outcome of a cleaning booking or a repair request. newInstance stores the outcome,
 * room, date, service type and project in the arguments. onCreate copies them into fields before
 * onCreateView runs, so initViews can read them. initViews then chooses the wording from
 * serviceType and the layout from isSuccess. Both the back button and the bottom button close the
 * fragment.
 */
package com.ralnotor.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;

public class PayFixandClearResultFragment extends MainActivityFragment {


    //如果预约成功为true，失败为FALSE
    private boolean isSuccess;

    //预约房间
    private String roomName;

    //预约时间
    private String dateValue;

    //预约类型
    private String serviceType;//CLEAN 预约保洁

    /**
     * isSuccess must not be null because putBoolean unboxes it. Note the order: projectName is the
     * fourth parameter but is stored under "PROJECT", while serviceType, the fifth parameter, goes
     * under key_data4.
     */
    public static PayFixandClearResultFragment newInstance(@NonNull Boolean isSuccess, String roomName, String dateValue, String projectName, String serviceType) {
        PayFixandClearResultFragment fragment = new PayFixandClearResultFragment();
        Bundle args = new Bundle();
        args.putBoolean("key_data", isSuccess);
        args.putString("key_data_second", roomName);
        args.putString("key_data3", dateValue);
        args.putString("key_data4", serviceType);
        args.putString("PROJECT", projectName);
        fragment.setArguments(args);
        return fragment;

    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pay_fixandclear_result, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Read from "PROJECT" in onCreate. When it is null or empty, the project row is hidden on
     * success.
     */
    private String projectName;
    private void initViews(View rootView) {
        TextView titleView = rootView.findViewById(R.id.title);
        rootView.findViewById(R.id.back).setOnClickListener(clickedView -> closeFragment());
        ImageView imgTips = rootView.findViewById(R.id.pay_status_image);
        TextView payResultTips = rootView.findViewById(R.id.pay_status_text);
        TextView fail_reason = rootView.findViewById(R.id.fail_reason);
        RelativeLayout layoutSuccess = rootView.findViewById(R.id.info_layout);
        TextView roomNameView = rootView.findViewById(R.id.room_name);
        TextView dateValueView = rootView.findViewById(R.id.date_value);
        LinearLayout layoutFail = rootView.findViewById(R.id.fail_layout);
        TextView completeView = rootView.findViewById(R.id.complete);
        TextView payResultTipsLevel1 = rootView.findViewById(R.id.success_tip);
        TextView room_lable = rootView.findViewById(R.id.room_lable);

        TextView date_lable = rootView.findViewById(R.id.date_lable);
        final TextView tvProjectLabel = rootView.findViewById(R.id.project_lable);
        tvProjectLabel.setText("预约项目：");
        final TextView tvProjectValue = rootView.findViewById(R.id.project_value);
        // On failure this button reads as a retry, yet it only closes the fragment, the same as
        // the back button.
        completeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFragment();
            }
        });

        // Only the exact value "CLEAN" selects the booking wording. Any other value, null
        // included, gets the repair wording, both here and for the labels below.
        if ("CLEAN".equals(serviceType)) {
            titleView.setText("预约结果");
        } else {
            titleView.setText("报修结果");
        }
        if (isSuccess) {
            imgTips.setImageResource(R.mipmap.bm_recharge_success);
            payResultTips.setText("预约成功");

            if ("CLEAN".equals(serviceType)) {
                room_lable.setText("预约房间：");
                date_lable.setText("预约时间：");
            } else {
                room_lable.setText("报修房间：");
                date_lable.setText("维修时间：");
            }
            layoutSuccess.setVisibility(View.VISIBLE);
            roomNameView.setText(roomName);


            // dateValue is dereferenced directly here. An empty string hides both the date label
            // and the date value, while the room row stays visible.
            if (!dateValue.isEmpty()) {
                dateValueView.setText(dateValue);
            } else {
                dateValueView.setVisibility(View.GONE);
                date_lable.setVisibility(View.GONE);
            }//为空时候 影藏控件
            // TextUtils.isEmpty covers both null and "", so a missing project hides both its label
            // and its value. The label text set above is kept otherwise.
            if (!TextUtils.isEmpty(projectName)) {
                tvProjectValue.setText(projectName);
            } else {
                tvProjectLabel.setVisibility(View.GONE);
                tvProjectValue.setVisibility(View.GONE);
            }
            layoutFail.setVisibility(View.GONE);
            completeView.setText("完成");
        } else {
            imgTips.setImageResource(R.mipmap.bm_recharge_fail);
            fail_reason.setVisibility(View.VISIBLE);
            fail_reason.setText("抱歉，系统暂未获取到您成功预约的信息，可能是网络原因导致数据更新延迟。");
            payResultTips.setText("预约失败");
            layoutSuccess.setVisibility(View.GONE);
            completeView.setText("重新预约");

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getBoolean returns false when the key is absent, so arguments without an outcome
            // render as a failure.
            isSuccess = bundle.getBoolean("key_data");
            roomName = bundle.getString("key_data_second");
            dateValue = bundle.getString("key_data3");
            serviceType = bundle.getString("key_data4");
            projectName = bundle.getString("PROJECT");
        }
    }

}

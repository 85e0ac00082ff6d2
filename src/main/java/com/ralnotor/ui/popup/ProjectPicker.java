package com.ralnotor.ui.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.ClearProjectBean;
import com.ralnotor.util.popup.PopupWindowUtils;

import java.util.List;

/**
 * 保洁项目选择弹窗（底部弹出滚轮，每项为 "项目名  ¥价格"）；点确定后回调 listener，再用 getSelected() 取选中项目
 */
public class ProjectPicker {

    private final Activity activity;
    private final List<ClearProjectBean> projects;
    private final PopupWindow popupWindow;
    private final NumberPicker optionPicker;

    /**
     * @param title    标题，如 "请选择预约项目"
     * @param projects 保洁项目，不能为空
     */
    public ProjectPicker(Activity activity, String title, List<ClearProjectBean> projects, View.OnClickListener listener) {
        this.activity = activity;
        this.projects = projects;

        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_option_picker, null);
        ((TextView) contentView.findViewById(R.id.picker_title)).setText(title);
        String[] names = new String[projects.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = projects.get(i).getService_name() + "  ¥" + projects.get(i).getPrice();
        }
        optionPicker = (NumberPicker) contentView.findViewById(R.id.picker_option);
        optionPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        optionPicker.setMinValue(0);
        optionPicker.setMaxValue(names.length - 1);
        optionPicker.setDisplayedValues(names);
        optionPicker.setWrapSelectorWheel(false);

        popupWindow = PopupWindowUtils.createPopupWindow(contentView);
        contentView.findViewById(R.id.picker_cancel).setOnClickListener(v ->
                PopupWindowUtils.dismissPopupWindow(popupWindow, activity.getWindow()));
        contentView.findViewById(R.id.picker_confirm).setOnClickListener(v -> {
            PopupWindowUtils.dismissPopupWindow(popupWindow, activity.getWindow());
            listener.onClick(v);
        });
    }

    /**
     * 滚轮当前停留的项目
     */
    public ClearProjectBean getSelected() {
        return projects.get(optionPicker.getValue());
    }

    public void show(View parent) {
        PopupWindowUtils.showPopupWindow(popupWindow, parent, activity.getWindow());
    }
}

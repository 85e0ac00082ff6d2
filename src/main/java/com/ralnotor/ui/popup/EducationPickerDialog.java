/*
 * Bottom popup with a single NumberPicker wheel over a list of EducationDtos, labelled by their
 * descriptions. The wheel value is an index into that list, and getSelected reads it after
 * confirm.
 */
package com.ralnotor.ui.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.EducationDtos;
import com.ralnotor.util.popup.PopupWindowUtils;

import java.util.List;

/**
 * 学历选择弹窗：底部弹出滚轮。点"确定"后关闭并回调 listener，监听方用 getSelected() 取选中的学历。
 */
public class EducationPickerDialog {

    private final Activity activity;
    /**
     * Kept so getSelected can map the wheel index back to the bean; the list's order must not
     * change while the popup is in use.
     */
    private final List<EducationDtos> educationList;
    private final PopupWindow popupWindow;
    private final NumberPicker educationPicker;

    public EducationPickerDialog(Activity activity, String title, List<EducationDtos> educationList,
                                 View.OnClickListener listener) {
        this.activity = activity;
        this.educationList = educationList;

        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_education_picker, null);
        ((TextView) contentView.findViewById(R.id.title)).setText(title);

        // Label i is the description of entry i, so wheel positions and list positions line up.
        String[] names = new String[educationList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = educationList.get(i).getEducation_desc();
        }
        educationPicker = contentView.findViewById(R.id.education_picker);
        educationPicker.setMinValue(0);
        educationPicker.setMaxValue(names.length - 1);
        educationPicker.setDisplayedValues(names);
        // No wrapping, so scrolling stops at the first and last entries.
        educationPicker.setWrapSelectorWheel(false);

        popupWindow = PopupWindowUtils.createPopupWindow(contentView);
        contentView.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        contentView.findViewById(R.id.ok).setOnClickListener(v -> {
            // The popup closes before the listener runs, and the wheel keeps its value, so
            // getSelected still works inside the callback.
            dismiss();
            listener.onClick(v);
        });
    }

    public void show(View parent) {
        PopupWindowUtils.showPopupWindow(popupWindow, parent, activity.getWindow());
    }

    /**
     * 滚轮当前停留的学历
     */
    public EducationDtos getSelected() {
        return educationList.get(educationPicker.getValue());
    }

    private void dismiss() {
        PopupWindowUtils.dismissPopupWindow(popupWindow, activity.getWindow());
    }
}

/*
 * Shows a bottom popup with one scrolling wheel over a list of names and dims the activity window
 * while it is open. The caller reads the chosen entry after the confirm callback fires. The
 * constructor builds the whole popup once, and show only opens it. getSelectedItem turns the wheel
 * position back into an entry of items, so wheel index and list index always line up.
 */
package com.ralnotor.ui.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.util.popup.PopupWindowUtils;

import java.util.List;

/**
 * 报修类型选择弹窗（底部弹出滚轮）；点确定后回调 listener，再用 getSelectedItem() 取选中的类型名
 */
public class FixTypePicker {

    private final Activity activity;
    private final List<String> items;
    private final PopupWindow popupWindow;
    private final NumberPicker optionPicker;

    /**
     * @param title 标题，如 "请选择报修类型"
     * @param items 类型名称，不能为空
     */
    public FixTypePicker(Activity activity, String title, List<String> items, View.OnClickListener listener) {
        this.activity = activity;
        this.items = items;

        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_option_picker, null);
        ((TextView) contentView.findViewById(R.id.picker_title)).setText(title);
        optionPicker = (NumberPicker) contentView.findViewById(R.id.picker_option);
        // Blocks focus on the wheel's inner edit field, so the value can only be scrolled, never
        // typed.
        optionPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        optionPicker.setMinValue(0);
        // The wheel's range is 0 to size minus one; with three names the values are 0, 1 and 2,
        // and each maps to the name at that index.
        optionPicker.setMaxValue(items.size() - 1);
        optionPicker.setDisplayedValues(items.toArray(new String[0]));
        // Keeps the wheel from wrapping from the last name back to the first.
        optionPicker.setWrapSelectorWheel(false);

        popupWindow = PopupWindowUtils.createPopupWindow(contentView);
        contentView.findViewById(R.id.picker_cancel).setOnClickListener(v ->
                PopupWindowUtils.dismissPopupWindow(popupWindow, activity.getWindow()));
        contentView.findViewById(R.id.picker_confirm).setOnClickListener(v -> {
            // The popup is dismissed first so the window brightness is restored before the
            // listener runs; the listener can still call getSelectedItem, because the wheel keeps
            // its value.
            PopupWindowUtils.dismissPopupWindow(popupWindow, activity.getWindow());
            listener.onClick(v);
        });
    }

    /**
     * 滚轮当前停留的类型名
     */
    public String getSelectedItem() {
        return items.get(getSelectedIndex());
    }

    /**
     * 滚轮当前停留的位置
     */
    protected int getSelectedIndex() {
        return optionPicker.getValue();
    }

    public void show(View parent) {
        PopupWindowUtils.showPopupWindow(popupWindow, parent, activity.getWindow());
    }
}

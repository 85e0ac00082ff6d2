/*
 * Bottom popup with two NumberPicker wheels for choosing a bill year and month from
 * server-supplied CheckBillDateBean entries. The constructor builds the year wheel once and fills
 * the month wheel through setMonths, which runs again whenever the year changes. Wheel values are
 * indices into dates and into the month names shown at that moment, and the getters read the
 * current positions after confirm.
 */
package com.ralnotor.ui.picker;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.CheckBillDateBean;
import com.ralnotor.util.popup.PopupWindowUtils;

import java.util.List;

/**
 * 账单年月选择弹窗（底部弹出，年、月两列滚轮）；月份随所选年份变化。
 * 点确定（R.id.ok）后关闭并回调 listener，再用 getSelectedYear() / getSelectedMonth() 取 "yyyy年" / "M月"。
 */
public class BillDatePicker {

    private final Activity activity;
    /**
     * The year wheel's value indexes this list directly; its last entry is treated as the most
     * recent year.
     */
    private final List<CheckBillDateBean> dates;
    private final PopupWindow popupWindow;
    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;

    /**
     * @param dates    可选年份及各年的月份，不能为空
     * @param title    标题，为 null 时显示 "选择日期"
     * @param listener 确定按钮的点击回调
     */
    public BillDatePicker(Activity activity, List<CheckBillDateBean> dates, String title, View.OnClickListener listener) {
        this.activity = activity;
        this.dates = dates;

        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_bill_date_picker, null);
        ((TextView) contentView.findViewById(R.id.date_picker_title)).setText(TextUtils.isEmpty(title) ? "选择日期" : title);

        String[] years = new String[dates.size()];
        for (int i = 0; i < years.length; i++) {
            years[i] = dates.get(i).getYearStr() + "年";
        }
        yearPicker = (NumberPicker) contentView.findViewById(R.id.year_picker);
        // Blocking descendant focus stops the wheel's inner text field from taking focus and
        // opening the keyboard.
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        yearPicker.setMinValue(0);
        yearPicker.setMaxValue(years.length - 1);
        yearPicker.setDisplayedValues(years);
        yearPicker.setWrapSelectorWheel(false);
        // 默认停在最近的年份
        yearPicker.setValue(years.length - 1);

        monthPicker = (NumberPicker) contentView.findViewById(R.id.month_picker);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setWrapSelectorWheel(false);
        setMonths(years.length - 1);
        yearPicker.setOnValueChangedListener((picker, oldVal, newVal) -> setMonths(newVal));

        popupWindow = PopupWindowUtils.createPopupWindow(contentView);
        contentView.findViewById(R.id.cancel).setOnClickListener(v ->
                PopupWindowUtils.dismissPopupWindow(popupWindow, activity.getWindow()));
        // The popup closes before the listener runs, and the wheels keep their positions, so the
        // getters still return the selection inside the callback.
        contentView.findViewById(R.id.ok).setOnClickListener(v -> {
            PopupWindowUtils.dismissPopupWindow(popupWindow, activity.getWindow());
            listener.onClick(v);
        });
    }

    /**
     * 换成第 yearIndex 年的月份，默认停在该年最后一个月
     */
    private void setMonths(int yearIndex) {
        List<Integer> months = dates.get(yearIndex).getMonthStr();
        int size = months == null ? 0 : months.size();
        // At least one slot is kept so a year with no months still gives the wheel a valid range
        // of 0 to 0. For example, months [3, 4] give names ["3月", "4月"], and the wheel stops on
        // index 1.
        String[] names = new String[Math.max(size, 1)];
        // The loop overwrites this entry when there are months; otherwise it stays as the single
        // empty label.
        names[0] = "";
        for (int i = 0; i < size; i++) {
            names[i] = months.get(i) + "月";
        }
        // 先清空显示值，避免新数组比当前最大值短
        monthPicker.setDisplayedValues(null);
        monthPicker.setMinValue(0);
        monthPicker.setMaxValue(names.length - 1);
        monthPicker.setDisplayedValues(names);
        monthPicker.setValue(names.length - 1);
    }

    /**
     * 所选年份，如 "2020年"
     */
    public String getSelectedYear() {
        // The year is taken from the bean at the wheel index rather than parsed from the shown
        // label.
        return dates.get(yearPicker.getValue()).getYearStr() + "年";
    }

    /**
     * 所选月份，如 "5月"；该年没有月份时为 ""
     */
    public String getSelectedMonth() {
        return monthPicker.getDisplayedValues()[monthPicker.getValue()];
    }

    public void show(View parent) {
        PopupWindowUtils.showPopupWindow(popupWindow, parent, activity.getWindow());
    }
}

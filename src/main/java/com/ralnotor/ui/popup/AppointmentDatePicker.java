/*
 * Bottom popup with a date wheel and a time-slot wheel, built from server work-hour data. The
 * private constructor turns each ServicesWorkHoursDtos into a DayItem holding a formatted date
 * label and its formatted slots, and skips days with no date or no slots. The public constructors
 * add either a plain click listener or an OnTimeSelectedListener. Changing the date refills the
 * slot wheel through setValues, and confirm reports the selection by index to whichever listener
 * was given.
 */
package com.ralnotor.ui.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.WorkHoursDtos;
import com.ralnotor.bean.event.ServicesWorkHoursDtos;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.util.popup.PopupWindowUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 预约时间选择弹窗（底部弹出）：左列可预约日期，右列该日的服务时段。
 * 日期文字以 yyyy.MM.dd 开头，预约页用 DateUtils.parse 从中读回日期。
 */
public class AppointmentDatePicker {

    /**
     * 选择结果回调：日期列表及选中下标、时段列表及选中下标；"DAY" 模式没有分钟列，分钟列表为空、下标为 -1
     */
    public interface OnTimeSelectedListener {
        void onTimeSelected(List<DayItem> dayItems, int dayIndex, List<String> hourItems, int hourIndex,
                            List<String> minuteItems, int minuteIndex);
    }

    /**
     * 一个可预约的日期及其时段
     */
    public static class DayItem {
        /**
         * This label is shown on the date wheel and returned by getDate.
         */
        private final String displayName;
        /**
         * Slot labels in server order; the slot wheel's value indexes this list.
         */
        private final List<String> hours;

        DayItem(String displayName, List<String> hours) {
            this.displayName = displayName;
            this.hours = hours;
        }

        /**
         * 如 "2020.05.12 星期二"
         */
        public String getDisplayName() {
            return displayName;
        }
    }

    private final Activity activity;
    /**
     * Only days with at least one slot are kept, so the date wheel index maps straight to this
     * list and every entry has a non-empty hours list.
     */
    private final List<DayItem> dayItems = new ArrayList<>();
    private final PopupWindow popupWindow;
    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    /**
     * Each public constructor sets one of these two listeners; the other stays null.
     */
    private View.OnClickListener clickListener;
    private OnTimeSelectedListener selectedListener;

    /**
     * @param mode      选择精度，调用方都传 "DAY"（日期 + 时段）
     * @param workHours 服务端给出的可预约日期及时段
     * @param texts     弹窗文字：[0] 标题，[1] 提示
     * @param listener  点确定后回调，再用 getDate()/getTime() 取结果
     */
    public AppointmentDatePicker(Activity activity, String mode, List<ServicesWorkHoursDtos> workHours, String[] texts,
                                 View.OnClickListener listener) {
        this(activity, mode, workHours, texts);
        this.clickListener = listener;
    }

    /**
     * @param listener 点确定后带着各列数据和选中下标回调
     */
    public AppointmentDatePicker(Activity activity, String mode, List<ServicesWorkHoursDtos> workHours, String[] texts,
                                 OnTimeSelectedListener listener) {
        this(activity, mode, workHours, texts);
        this.selectedListener = listener;
    }

    private AppointmentDatePicker(Activity activity, String mode, List<ServicesWorkHoursDtos> workHours, String[] texts) {
        this.activity = activity;
        if (workHours != null) {
            for (ServicesWorkHoursDtos day : workHours) {
                List<String> hours = new ArrayList<>();
                if (day.getWork_hours_dtos() != null) {
                    for (WorkHoursDtos hour : day.getWork_hours_dtos()) {
                        // Each slot label joins the start and end times as HH:mm-HH:mm; for
                        // example, a slot from 9:00 to 12:00 becomes 09:00-12:00.
                        hours.add(DateUtils.format(hour.getStart_time(), "HH:mm") + "-"
                                + DateUtils.format(hour.getEnd_time(), "HH:mm"));
                    }
                }
                // 没有时段的日期不可预约，不列出
                if (day.getOptional_date() != null && !hours.isEmpty()) {
                    dayItems.add(new DayItem(DateUtils.format(day.getOptional_date(), "yyyy.MM.dd EEEE"), hours));
                }
            }
        }

        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_appointment_picker, null);
        TextView titleView = (TextView) contentView.findViewById(R.id.picker_title);
        TextView tipView = (TextView) contentView.findViewById(R.id.picker_tip);
        // texts may be null or short: a missing title leaves the layout text in place, and a
        // missing tip hides the tip view.
        if (texts != null && texts.length > 0) {
            titleView.setText(texts[0]);
        }
        if (texts != null && texts.length > 1) {
            tipView.setText(texts[1]);
        } else {
            tipView.setVisibility(View.GONE);
        }
        dayPicker = (NumberPicker) contentView.findViewById(R.id.picker_day);
        hourPicker = (NumberPicker) contentView.findViewById(R.id.picker_hour);
        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dayPicker.setWrapSelectorWheel(false);
        hourPicker.setWrapSelectorWheel(false);
        // With no bookable days both wheels are left unconfigured, and show() then declines to
        // open the popup.
        if (!dayItems.isEmpty()) {
            String[] days = new String[dayItems.size()];
            for (int i = 0; i < days.length; i++) {
                days[i] = dayItems.get(i).getDisplayName();
            }
            setValues(dayPicker, days);
            // The slot wheel starts with the first day's slots, matching the date wheel, which
            // setValues has put on index 0.
            setValues(hourPicker, dayItems.get(0).hours.toArray(new String[0]));
        }
        // 换日期时右列换成该日的时段，并回到第一个
        dayPicker.setOnValueChangedListener((picker, oldVal, newVal) ->
                setValues(hourPicker, dayItems.get(newVal).hours.toArray(new String[0])));

        popupWindow = PopupWindowUtils.createPopupWindow(contentView);
        contentView.findViewById(R.id.picker_cancel).setOnClickListener(v ->
                PopupWindowUtils.dismissPopupWindow(popupWindow, activity.getWindow()));
        contentView.findViewById(R.id.picker_confirm).setOnClickListener(v -> {
            PopupWindowUtils.dismissPopupWindow(popupWindow, activity.getWindow());
            // The click listener runs after the popup closes; the caller then reads getDate and
            // getTime, which still use the wheels' current values.
            if (clickListener != null) {
                clickListener.onClick(v);
            }
            if (selectedListener != null) {
                // Indexes are reported together with the lists they point into, so dayIndex 2 and
                // hourIndex 1 mean dayItems.get(2).hours.get(1).
                int dayIndex = dayPicker.getValue();
                selectedListener.onTimeSelected(dayItems, dayIndex, dayItems.get(dayIndex).hours, hourPicker.getValue(),
                        Collections.<String>emptyList(), -1);
            }
        });
    }

    /**
     * Resets a wheel to a new label array and moves it to the first entry. It is used once for the
     * date wheel and again for the slot wheel on every date change.
     */
    private static void setValues(NumberPicker picker, String[] values) {
        // 先清掉旧文字再改范围，否则新范围比旧文字多时会越界
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(0);
    }

    /**
     * 选中的日期文字，以 yyyy.MM.dd 开头
     */
    public String getDate() {
        return dayItems.get(dayPicker.getValue()).getDisplayName();
    }

    /**
     * 选中的时段，如 "09:00-12:00"
     */
    public String getTime() {
        // Both indexes stay in range because the slot wheel is always rebuilt from the day
        // currently shown on the date wheel.
        return dayItems.get(dayPicker.getValue()).hours.get(hourPicker.getValue());
    }

    /**
     * 在 parent 所在窗口底部弹出；没有可预约日期时不弹
     */
    public void show(View parent) {
        if (dayItems.isEmpty()) {
            return;
        }
        PopupWindowUtils.showPopupWindow(popupWindow, parent, activity.getWindow());
    }
}

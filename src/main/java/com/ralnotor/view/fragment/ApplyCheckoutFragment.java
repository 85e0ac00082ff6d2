/*
 * Lets the tenant pick a checkout day on a calendar and submit it. initViews wires the clicks and
 * asks NetTimeHelper for the network time. onNetTimeReceived hands that time to updateDate on the
 * UI thread, which seeds the shown month, the today label, selectedDate and the checked day. Taps
 * on calendar days overwrite selectedDate, and the pre and next buttons move between the starting
 * month and the one after it. Submit turns selectedDate into epoch milliseconds and sends it
 * through UserInfoViewModel. On success it posts a refresh event, closes the form and opens
 * ApplyCheckoutResultFragment with the chosen date text.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.bean.request.ConfirmRenterRequest;
import com.ralnotor.bean.response.NetTimeBean;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.storage.NetTimeHelper;
import com.ralnotor.ui.toast.ToastHelper;
import com.ralnotor.view.customview.CalendarDay;
import com.ralnotor.view.customview.CustomCalendarView;
import com.ralnotor.viewmodel.UserInfoViewModel;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class ApplyCheckoutFragment extends MainActivityFragment implements View.OnClickListener, NetTimeHelper.NetTimeListener {

    private TextView todayText;
    private TextView checkoutDateText;
    private CustomCalendarView calendarView;
    private TextView dateText;
    private ImageView preButton;
    private ImageView nextButton;
    /**
     * year and month track the month the calendar shows. month runs from 1 to 12, unlike the
     * zero-based Calendar.MONTH.
     */
    private int year;
    private int month;
    
    /**
     * Holds the chosen day as year.month.day text. It stays null until updateDate or a calendar
     * tap sets it.
     */
    private String selectedDate;

    /**
     * When the bean carries no date, the calendar keeps the device's current time, and setNetDate
     * is skipped.
     */
    private void updateDate(NetTimeBean time) {
        Date date = time.getDate();
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
            calendarView.setNetDate(date);
        }

        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added. Its value 11 becomes month 12.
        month = calendar.get(Calendar.MONTH) + 1;
        todayText.setText(DateUtils.format(calendar.getTimeInMillis(), "yyyy.MM.dd"));

        // The default selection is today, so submitting without tapping a day checks out on the
        // current date.
        selectedDate = DateUtils.format(calendar.getTimeInMillis(), "yyyy.MM.dd");
        checkoutDateText.setText(DateUtils.format(calendar.getTimeInMillis(), "yyyy.MM.dd"));

        calendarView.setYearMonth(year, month);
        dateText.setText(year + "年" + month + "月");
        CalendarDay calendarDay = new CalendarDay();
        calendarDay.setMonth(calendar.get(Calendar.MONTH) + 1);
        calendarDay.setDay(calendar.get(Calendar.DAY_OF_MONTH));
        // The check-day string has no zero padding: month 3, day 5 gives year-3-5.
        calendarDay.setDate(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH));
        calendarView.setCheckDay(calendarDay);
    }

    private void submitCheckout(final String endTime) {
        ConfirmRenterRequest request = new ConfirmRenterRequest();
        request.setCheckOutTime(endTime);
        // The view model comes from the activity, while the observer uses this fragment as owner,
        // so the callback stops once the fragment is destroyed.
        ViewModelProviders.of(getActivity())
                .get(UserInfoViewModel.class)
                .applyRefund(request)
                .observe(this, serverBean -> {
                    if (ServerBean.isSuccessful(serverBean)) {
                        RefeshEvent event = new RefeshEvent();
                        event.setType("APPLY_CHECKOUT");
                        // Announces the change with type "APPLY_CHECKOUT" to any EventBus
                        // subscriber before the screens change.
                        EventBus.getDefault().post(event);
                        ToastHelper.getInstance(getActivity()).show(getActivity(), "提交成功");
                        // The form closes first, then the result screen opens with selectedDate as
                        // display text.
                        closeFragment();
                        addFragment(ApplyCheckoutResultFragment.newInstance(selectedDate));
                    } else {
                        // A failure without a message shows nothing, and the form stays open.
                        if (serverBean != null && !TextUtils.isEmpty(serverBean.getMessage() )) {
                            ToastHelper.getInstance(getActivity()).show(getActivity(), serverBean.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped for every button here, back included.
        if (ClickGuard.isFastClick())
            return;
        switch (view.getId()) {
            case R.id.back:
                this.closeFragment();
                break;
            // only the current and the following month can be shown
            case R.id.next:
                // Only one of the two arrows is visible at a time, which keeps navigation within
                // two months. Going forward from month 12 gives month 1 of the next year.
                preButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
                if (month == 12) {
                    year = year + 1;
                    month = 1;
                } else {
                    month = month + 1;
                }
                calendarView.setYearMonth(year, month);
                dateText.setText(year + "年" + month + "月");
                break;
            case R.id.pre:
                // Mirrors the next case. Going back from month 1 gives month 12 of the previous
                // year.
                preButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
                if (month == 1) {
                    year = year - 1;
                    month = 12;
                } else {
                    month = month - 1;
                }
                calendarView.setYearMonth(year, month);
                dateText.setText(year + "年" + month + "月");
                break;
            case R.id.submit:
                // Parses the same yyyy.MM.dd pattern that updateDate wrote. Calendar taps produce
                // the same order of fields.
                Date parse = DateUtils.parse(selectedDate, "yyyy.MM.dd");
                Long time = parse.getTime();
                // A zero time sends no request. Otherwise the milliseconds go to the server as a
                // decimal string.
                if (time != null && time != 0l) {
                    submitCheckout(time + "");
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apply_checkout_layout, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        View toolBar = view.findViewById(R.id.tool_bar);
        toolBar.setBackgroundColor(Color.WHITE);
        TextView titleTV = view.findViewById(R.id.title);
        titleTV.setText("申请退宿");
        view.findViewById(R.id.back).setOnClickListener(this);
        dateText = view.findViewById(R.id.date);
        todayText = view.findViewById(R.id.today_txt);
        checkoutDateText = view.findViewById(R.id.checkout_date);
        nextButton = view.findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        preButton = view.findViewById(R.id.pre);
        preButton.setOnClickListener(this);
        // The first view shows the starting month, so only the forward arrow is visible.
        preButton.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
        view.findViewById(R.id.submit).setOnClickListener(this);
        calendarView = view.findViewById(R.id.custom_calendar);
        calendarView.setIntervalSelect(false);
        calendarView.setOnCalendarDayClickListener(new CustomCalendarView.OnCalendarDayClickListener() {
            @Override
            public void onCalendarDayClick(CustomCalendarView calendarView, CalendarDay calendarDay, CalendarDay checkInDay, CalendarDay checkOutDay) {
                selectedDate = calendarDay.getYear() + "." + calendarDay.getMonth() + "." + calendarDay.getDay();
                checkoutDateText.setText(calendarDay.getYear() + "." + calendarDay.getMonth() + "." + calendarDay.getDay());
            }
        });
        // Passes this fragment as the listener, so the result arrives in onNetTimeReceived.
        NetTimeHelper.requestNetTime(this, getActivity());
    }

    @Override
    public void onNetTimeReceived(final NetTimeBean netTime) {
        // updateDate changes views, so it is posted to the UI thread however the callback was
        // delivered.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateDate(netTime);
            }
        });
    }
}

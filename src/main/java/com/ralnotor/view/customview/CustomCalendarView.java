/*
 * Draws one month as a seven-column grid on a canvas, with a weekday header row followed by week
 * rows. setYearMonth rebuilds the day list and the column offset of the first day. Measuring,
 * drawing and hit-testing all take the cell size from the view width, so cells are square. A tap
 * is mapped to a day, ignored if that day is before today, and then updates either the single
 * selection or the check-in/check-out pair before the listener is notified.
 */
package com.ralnotor.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 月历：一行星期标题加按周排列的日期。今天（网络时间，没有时用本机时间）之前的日期不可选。
 * 单选时点击即选中；区间选择时第一次点击为入住日，第二次点击（晚于入住日）为离开日。
 */
public class CustomCalendarView extends View {

    /**
     * The header starts on Sunday, matching firstColumn, which counts columns from Sunday.
     */
    private static final String[] WEEK_TITLES = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int COLUMNS = 7;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int normalColor = Color.parseColor("#333333");
    private final int disabledColor = Color.parseColor("#C9C9C9");
    private final int weekColor = Color.parseColor("#999999");
    private final int selectedColor = Color.parseColor("#18B178");
    /**
     * Uses selectedColor's RGB with a leading alpha byte, so days inside the range get a lighter
     * fill.
     */
    private final int rangeColor = Color.parseColor("#3318B178");
    private final int touchSlop;

    private int year;
    private int month;
    /**
     * 当月每一天；第一天前面空出 firstColumn 格
     */
    private final List<CalendarDay> days = new ArrayList<>();
    /**
     * Number of blank cells before the first day: 0 when the month starts on Sunday, 6 when it
     * starts on Saturday.
     */
    private int firstColumn;
    private Date netDate;
    private boolean intervalSelect;
    private CalendarDay checkDay;
    private CalendarDay checkInDay;
    private CalendarDay checkOutDay;
    private OnCalendarDayClickListener listener;
    private float downX;
    private float downY;

    public CustomCalendarView(Context context) {
        this(context, null);
    }

    public CustomCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        selectPaint.setStyle(Paint.Style.FILL);
        Calendar calendar = Calendar.getInstance();
        // Calendar months are 0-based while setYearMonth takes 1 to 12, hence the +1.
        setYearMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
    }

    /**
     * 显示某年某月，month 为 1–12
     */
    public void setYearMonth(int year, int month) {
        this.year = year;
        this.month = month;
        days.clear();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so this gives a column from 0 to 6.
        // Example: a month whose first day is a Wednesday (4) gets firstColumn 3.
        firstColumn = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int count = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= count; d++) {
            CalendarDay day = new CalendarDay();
            day.setYear(year);
            day.setMonth(month);
            day.setDay(d);
            // The text is unpadded year-month-day. sameDay compares these strings, so any
            // CalendarDay passed in must use the same format.
            day.setDate(year + "-" + month + "-" + d);
            days.add(day);
        }
        // The row count can differ between months, so a layout pass is requested as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    /**
     * 服务器的当前时间，早于这一天的日期不可选
     */
    public void setNetDate(Date netDate) {
        this.netDate = netDate;
        invalidate();
    }

    /**
     * true：区间选择（入住日、离开日）；false：单选
     */
    public void setIntervalSelect(boolean intervalSelect) {
        this.intervalSelect = intervalSelect;
        checkInDay = null;
        checkOutDay = null;
        invalidate();
    }

    /**
     * 选中某一天（按 date 比较）
     */
    public void setCheckDay(CalendarDay checkDay) {
        this.checkDay = checkDay;
        invalidate();
    }

    public void setOnCalendarDayClickListener(OnCalendarDayClickListener listener) {
        this.listener = listener;
    }

    private int getRowCount() {
        // Ceiling division of the used cells by seven. Example: firstColumn 5 and 31 days give (5
        // + 31 + 6) / 7 = 6 rows.
        return (firstColumn + days.size() + COLUMNS - 1) / COLUMNS;
    }

    /**
     * Returns the cell width. It serves as the height too because cells are square.
     */
    private float getCellHeight() {
        return (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float cellHeight = (float) (width - getPaddingLeft() - getPaddingRight()) / COLUMNS;
        // One extra row for the weekday header. Example: a width of 700 with no padding gives 100
        // px cells, and 6 rows make the view 700 px tall.
        int height = (int) (cellHeight * (getRowCount() + 1)) + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or smaller limit from the parent override the computed height.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = getCellHeight();
        float cellHeight = cellWidth;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float textOffset = -(metrics.ascent + metrics.descent) / 2;
        textPaint.setColor(weekColor);
        for (int i = 0; i < COLUMNS; i++) {
            canvas.drawText(WEEK_TITLES[i], left + (i + 0.5f) * cellWidth, top + cellHeight / 2 + textOffset, textPaint);
        }
        float radius = Math.min(cellWidth, cellHeight) * 0.4f;
        for (int i = 0; i < days.size(); i++) {
            CalendarDay day = days.get(i);
            int cell = firstColumn + i;
            float centerX = left + (cell % COLUMNS + 0.5f) * cellWidth;
            // The +1.5 skips the header row and moves to the centre of the day's row.
            float centerY = top + (cell / COLUMNS + 1.5f) * cellHeight;
            boolean selected = isSelected(day);
            if (selected) {
                selectPaint.setColor(selectedColor);
                canvas.drawCircle(centerX, centerY, radius, selectPaint);
            } else if (isInRange(day)) {
                selectPaint.setColor(rangeColor);
                canvas.drawCircle(centerX, centerY, radius, selectPaint);
            }
            if (selected) {
                textPaint.setColor(Color.WHITE);
            } else if (isDisabled(day)) {
                textPaint.setColor(disabledColor);
            } else {
                textPaint.setColor(normalColor);
            }
            canvas.drawText(String.valueOf(day.getDay()), centerX, centerY + textOffset, textPaint);
        }
    }

    private boolean isSelected(CalendarDay day) {
        if (intervalSelect) {
            return sameDay(day, checkInDay) || sameDay(day, checkOutDay);
        }
        return sameDay(day, checkDay);
    }

    private boolean isInRange(CalendarDay day) {
        return intervalSelect && checkInDay != null && checkOutDay != null
                && dayKey(day) > dayKey(checkInDay) && dayKey(day) < dayKey(checkOutDay);
    }

    private static boolean sameDay(CalendarDay a, CalendarDay b) {
        return a != null && b != null && a.getDate() != null && a.getDate().equals(b.getDate());
    }

    /**
     * 可比较大小的 yyyyMMdd
     */
    private static int dayKey(CalendarDay day) {
        // With month and day below 100, the number orders the same way as the dates do.
        return day.getYear() * 10000 + day.getMonth() * 100 + day.getDay();
    }

    /**
     * 今天之前的日期不可选
     */
    private boolean isDisabled(CalendarDay day) {
        // Today is recomputed on every call, in the device's default time zone even when netDate
        // is given.
        Calendar today = Calendar.getInstance();
        if (netDate != null) {
            today.setTime(netDate);
        }
        int todayKey = today.get(Calendar.YEAR) * 10000 + (today.get(Calendar.MONTH) + 1) * 100
                + today.get(Calendar.DAY_OF_MONTH);
        return dayKey(day) < todayKey;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                // Only a near-stationary tap selects a day; drags that end on the view are
                // ignored.
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                    CalendarDay day = findDay(event.getX(), event.getY());
                    if (day != null && !isDisabled(day)) {
                        onDayClick(day);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private CalendarDay findDay(float x, float y) {
        float cellWidth = getCellHeight();
        // The width is zero before layout, so hit-testing is skipped to avoid dividing by zero.
        if (cellWidth <= 0) {
            return null;
        }
        int column = (int) ((x - getPaddingLeft()) / cellWidth);
        // The minus one removes the header row, so taps on the header give row -1 and are
        // rejected.
        int row = (int) ((y - getPaddingTop()) / cellWidth) - 1;
        if (column < 0 || column >= COLUMNS || row < 0) {
            return null;
        }
        // Example: with firstColumn 3, a tap in row 0, column 5 gives index 2, which is the third
        // day.
        int index = row * COLUMNS + column - firstColumn;
        return index >= 0 && index < days.size() ? days.get(index) : null;
    }

    private void onDayClick(CalendarDay day) {
        if (intervalSelect) {
            // 没有入住日、或已选完一段、或点的不晚于入住日：重新从入住日开始
            if (checkInDay == null || checkOutDay != null || dayKey(day) <= dayKey(checkInDay)) {
                checkInDay = day;
                checkOutDay = null;
            } else {
                // Reached only when the tapped day is later than the check-in day, so the range
                // always runs forward.
                checkOutDay = day;
            }
        } else {
            checkDay = day;
        }
        invalidate();
        if (listener != null) {
            // Called in both modes. In single mode both range arguments are null, because
            // setIntervalSelect clears them and single taps never set them.
            listener.onCalendarDayClick(this, day, checkInDay, checkOutDay);
        }
    }

    public interface OnCalendarDayClickListener {
        void onCalendarDayClick(CustomCalendarView calendarView, CalendarDay calendarDay, CalendarDay checkInDay,
                                CalendarDay checkOutDay);
    }
}

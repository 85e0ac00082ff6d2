/*
 * Holds one calendar cell as separate year, month and day plus a date string. The calendar view
 * tests for the same day by comparing the date text, and orders cells by the numeric parts.
 */
package com.ralnotor.view.customview;

/**
 * 日历中的一天。date 为不补零的 "年-月-日"，如 "2024-5-3"，用来比较是否同一天。
 */
public class CalendarDay {

    private int year;
    private int month;
    private int day;
    private String date;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}

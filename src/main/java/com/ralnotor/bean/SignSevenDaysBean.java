/*
 * One sign-in day entry: a date as text, an int money value and an int status, read-only.
 */
package com.ralnotor.bean;

/**
 * 签到的Bean类
 */

public class SignSevenDaysBean {

    private String date_time;
    private int e_money;
    private int e_status;

    public String getDate_time() {
        return date_time;
    }

    public int getE_money() {
        return e_money;
    }

    public int getE_status() {
        return e_status;
    }
}

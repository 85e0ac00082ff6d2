/*
 * Pairs a year with a list of month numbers. Both setters return this to chain, and the list is
 * stored as passed, not copied.
 */
package com.ralnotor.bean;

import java.util.List;

public class CheckBillDateBean {
    private List<Integer> monthStr;
    private Integer yearStr;

    public List<Integer> getMonthStr() {
        return monthStr;
    }

    public Integer getYearStr() {
        return yearStr;
    }

    public CheckBillDateBean setMonthStr(List<Integer> monthStr) {
        this.monthStr = monthStr;
        return this;
    }

    public CheckBillDateBean setYearStr(Integer yearStr) {
        this.yearStr = yearStr;
        return this;
    }
}

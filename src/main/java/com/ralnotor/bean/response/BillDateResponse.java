/*
 * Bounds a bill range by minimum and maximum year and month, kept as four separate Integer values.
 */
package com.ralnotor.bean.response;

public class BillDateResponse {

    /**
     * These are boxed Integer values, so a missing bound reads null, and unboxing it into an int
     * throws NullPointerException.
     */
    private Integer max_month;
    private Integer max_year;
    private Integer min_month;
    private Integer min_year;

    public Integer getMax_month() {
        return max_month;
    }

    public Integer getMax_year() {
        return max_year;
    }

    public Integer getMin_month() {
        return min_month;
    }

    public Integer getMin_year() {
        return min_year;
    }
}

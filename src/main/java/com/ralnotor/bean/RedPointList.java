/*
 * One red-dot entry: a business type, a data count and a show flag, all read-only.
 */
package com.ralnotor.bean;

/**
 * <p>
 * 类描述：红点的数据
 * </p>
 */
public class RedPointList {
    private String business_type;
    private int data_count;
    private String show_red_point;

    public String getBusiness_type() {
        return business_type;
    }

    public int getData_count() {
        return data_count;
    }

    /**
     * The show flag is kept as text rather than as a boolean.
     */
    public String getShow_red_point() {
        return show_red_point;
    }
}

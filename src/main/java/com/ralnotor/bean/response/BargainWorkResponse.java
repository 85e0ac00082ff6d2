/*
 * Holds a cut id, a remaining time as a long and a shown flag; an absent time reads 0.
 */
package com.ralnotor.bean.response;

public class BargainWorkResponse {

    private long left_time;
    private String cut_id;
    private boolean has_show;

    public String getCut_id() {
        return cut_id;
    }

    public long getLeft_time() {
        return left_time;
    }

    public boolean isHas_show() {
        return has_show;
    }
}

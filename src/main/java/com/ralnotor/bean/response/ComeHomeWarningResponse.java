/*
 * Holds a list of ComeHomeWarningBean entries with an int total. The total is its own field rather
 * than computed from the list, and it reads 0 when unset.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.ComeHomeWarningBean;

import java.util.List;

public class ComeHomeWarningResponse {
    private List<ComeHomeWarningBean> come_home_warning_dtos;
    private int total;

    public List<ComeHomeWarningBean> getCome_home_warning_dtos() {
        return come_home_warning_dtos;
    }

    public int getTotal() {
        return total;
    }

}

/*
 * Wraps a list of ClearProjectBean base price entries, which is null when never assigned.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.ClearProjectBean;

import java.util.List;

public class BasePriceList {
    private List<ClearProjectBean> base_price_list;

    public List<ClearProjectBean> getBase_price_list() {
        return base_price_list;
    }
}

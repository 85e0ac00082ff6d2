/*
 * Holds a list of CompanyRechargeListBean entries with an int total. The total is stored apart
 * from the list and reads 0 when unset.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.CompanyRechargeListBean;

import java.util.List;

public class CompanyRecargeresponse {
    private List<CompanyRechargeListBean> recharge_list;

    private int total;

    public List<CompanyRechargeListBean> getRecharge_list() {
        return recharge_list;
    }

    public int getTotal() {
        return total;
    }
}

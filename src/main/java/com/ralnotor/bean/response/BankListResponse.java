/*
 * Wraps the bank list as BankBean entries, which is null when never assigned.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.BankBean;

import java.util.List;

public class BankListResponse {
    private List<BankBean> bank_list;

    public List<BankBean> getBank_list() {
        return bank_list;
    }

}

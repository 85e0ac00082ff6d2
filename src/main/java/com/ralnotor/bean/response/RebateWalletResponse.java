/*
 * Holds wallet amounts as strings plus a detail list and an int count, each exposed through a
 * getter only.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.RebateDetailListBean;

import java.util.List;

public class RebateWalletResponse {
    /**
     * The amounts are text, so arithmetic on them needs parsing first, e.g. into BigDecimal.
     */
    private String income_total;//总收益
    private String payment_total;//总支出
    private String income_amount;//二期事业合伙人收益
    private String account_balance;//余额
    /**
     * total is stored apart from the list, so nothing here ties it to detail_list.size().
     */
    private int total;//明细条目总数
    private List<RebateDetailListBean> detail_list;//明细列表

    public String getAccount_balance() {
        return account_balance;
    }

    public List<RebateDetailListBean> getDetail_list() {
        return detail_list;
    }

    public String getIncome_amount() {
        return income_amount;
    }

    public String getIncome_total() {
        return income_total;
    }

    public String getPayment_total() {
        return payment_total;
    }

    public int getTotal() {
        return total;
    }


}

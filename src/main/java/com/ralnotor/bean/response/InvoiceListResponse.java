/*
 * Pairs a total count with invoice_bill_list; the sample entries give month as YYYY-MM text and
 * is_check as the string "false", not a boolean.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.InvoiceListBean;

import java.util.List;

public class InvoiceListResponse {

    /**
     * invoice_bill_list : [{"ZJ":"30.0","bill_payable_money":"3","bill_paymoney":"0.0","is_check":"false","month":"2019-12","ysk":"3"},{"ZJ":"30.0","bill_payable_money":"5","bill_paymoney":"0.0","is_check":"false","month":"2020-01","ysk":"5"},{"ZJ":"30.0","bill_payable_money":"17","bill_paymoney":"0.0","is_check":"false","month":"2020-02","ysk":"17"},{"ZJ":"30.0","bill_payable_money":"17","bill_paymoney":"0.0","is_check":"false","month":"2020-03","ysk":"17"},{"ZJ":"30.0","bill_payable_money":"1","bill_paymoney":"0.0","is_check":"false","month":"2020-04","ysk":"1"}]
     */

    private int total;

    private List<InvoiceListBean> invoice_bill_list;

    /**
     * Named getInvoiceList though it reads invoice_bill_list; the sample list has five entries and
     * no total key, and an absent total stays 0.
     */
    public List<InvoiceListBean> getInvoiceList() {
        return invoice_bill_list;
    }

    public int getTotal() {
        return total;
    }

}

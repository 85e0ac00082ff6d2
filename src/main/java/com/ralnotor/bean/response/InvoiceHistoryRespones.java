/*
 * Wraps invoice_lists, a list of InvoiceHistoryBean, behind a single read-only getter.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.InvoiceHistoryBean;

import java.util.List;

public class InvoiceHistoryRespones {
    private List<InvoiceHistoryBean> invoice_lists;

    public List<InvoiceHistoryBean> getInvoice_lists() {
        return invoice_lists;
    }
}

/*
 * Pairs invoice_apply_dtos with a total kept as a String, unlike the int totals elsewhere, so
 * parse it before counting.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.InvoiceApplyDtos;

import java.util.List;

public class InvoiceHistoryListRespones {

    private List<InvoiceApplyDtos> invoice_apply_dtos;
    private String total;

    public List<InvoiceApplyDtos> getInvoice_apply_dtos() {
        return invoice_apply_dtos;
    }

    public String getTotal() {
        return total;
    }
}

/*
 * Links a list of bills to one invoice id; both setters store their argument as given and return
 * this for chaining.
 */
package com.ralnotor.bean.request;

import java.util.List;

public class InvoiceApplyRequest {
    private List<String> bill_list;
    private String invoice_id;

    public InvoiceApplyRequest setBill_list(List<String> bill_list) {
        this.bill_list = bill_list;
        return this;
    }

    public InvoiceApplyRequest setInvoice_id(String invoice_id) {
        this.invoice_id = invoice_id;
        return this;
    }
}

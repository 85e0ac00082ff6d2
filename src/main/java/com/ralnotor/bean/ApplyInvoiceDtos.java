/*
 * One invoice inside an application, with its amount, content, name, status and the bills it
 * covers in invoice_bill_list. Fields are read-only here, and the amount stays a String.
 */
package com.ralnotor.bean;

import java.util.List;

public class ApplyInvoiceDtos {
    private String invoice_amount;
    private List<InvoiceBillList> invoice_bill_list;
    private String invoice_content;
    private String invoice_name;
    private String invoice_status;

    public String getInvoice_amount() {
        return invoice_amount;
    }

    public List<InvoiceBillList> getInvoice_bill_list() {
        return invoice_bill_list;
    }

    public String getInvoice_content() {
        return invoice_content;
    }

    public String getInvoice_name() {
        return invoice_name;
    }

    public String getInvoice_status() {
        return invoice_status;
    }
}

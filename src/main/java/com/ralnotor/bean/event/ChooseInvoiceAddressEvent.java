/*
 * Wraps one InvoiceAddressManagerBean, null until set; the getter hands back the stored reference
 * itself, and the setter returns this so the event is built in one chain.
 */
package com.ralnotor.bean.event;

import com.ralnotor.bean.InvoiceAddressManagerBean;

public class ChooseInvoiceAddressEvent {
    private InvoiceAddressManagerBean invoiceAddressManagerBean;

    public InvoiceAddressManagerBean getInvoiceAddressManagerBean() {
        return invoiceAddressManagerBean;
    }

    public ChooseInvoiceAddressEvent setInvoiceAddressManagerBean(InvoiceAddressManagerBean invoiceAddressManagerBean) {
        this.invoiceAddressManagerBean = invoiceAddressManagerBean;
        return this;
    }
}

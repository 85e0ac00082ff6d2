/*
 * Wraps one InvoiceTitleDtos value; the setter returns this, so an event can be built and filled
 * in one expression.
 */
package com.ralnotor.bean.event;

import com.ralnotor.bean.InvoiceTitleDtos;

public class ChooseInvoiceTitleEvent {
    private InvoiceTitleDtos invoiceTitleDtos;

    public InvoiceTitleDtos getInvoiceTitleDtos() {
        return invoiceTitleDtos;
    }

    public ChooseInvoiceTitleEvent setInvoiceTitleDtos(InvoiceTitleDtos invoiceTitleDtos) {
        this.invoiceTitleDtos = invoiceTitleDtos;
        return this;
    }
}

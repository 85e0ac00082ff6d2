/*
 * Holds invoice_title and cret_num, which are set through chained setters that return this; the
 * class defines no getters.
 */
package com.ralnotor.bean;

/**
 * Descr：个人发票抬头
 */
public class PersonInvoiceTitleDto {
    private String invoice_title;
    private String cret_num;

    public PersonInvoiceTitleDto setCret_num(String cret_num) {
        this.cret_num = cret_num;
        return this;
    }

    public PersonInvoiceTitleDto setInvoice_title(String invoice_title) {
        this.invoice_title = invoice_title;
        return this;
    }
}

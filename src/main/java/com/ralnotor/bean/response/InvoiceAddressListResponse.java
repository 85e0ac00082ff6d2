/*
 * Wraps invoice_address_list_dtos with a getter and a setter, so the list can also be replaced in
 * code.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.InvoiceAddressListBean;

import java.util.List;

public class InvoiceAddressListResponse {

    private List<InvoiceAddressListBean> invoice_address_list_dtos;

    public List<InvoiceAddressListBean> getInvoice_address_list_dtos() {
        return invoice_address_list_dtos;
    }

    /**
     * Returns this so calls can be chained, as in new
     * InvoiceAddressListResponse().setInvoice_address_list_dtos(list).getInvoice_address_list_dtos().
     */
    public InvoiceAddressListResponse setInvoice_address_list_dtos(List<InvoiceAddressListBean> invoice_address_list_dtos) {
        this.invoice_address_list_dtos = invoice_address_list_dtos;
        return this;
    }
}

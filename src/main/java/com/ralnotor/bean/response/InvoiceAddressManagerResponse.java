/*
 * Wraps invoice_address_dtos, a list of InvoiceAddressManagerBean, which stays null if the reply
 * lacks the key.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.InvoiceAddressManagerBean;

import java.util.List;

public class InvoiceAddressManagerResponse {

    /**
     * invoice_address_dtos : []
     */

    private List<InvoiceAddressManagerBean> invoice_address_dtos;


    public List<InvoiceAddressManagerBean> getInvoice_address_dtos() {
        return invoice_address_dtos;
    }

}

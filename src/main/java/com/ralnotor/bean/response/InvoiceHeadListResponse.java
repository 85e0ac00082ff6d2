/*
 * Wraps invoice_title_dtos, a list of InvoiceTitleDtos that stays null until bound, behind one
 * getter.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.InvoiceTitleDtos;

import java.util.List;

public class InvoiceHeadListResponse {

    /**
     * invoice_title_dtos : []
     */

    private List<InvoiceTitleDtos> invoice_title_dtos;

    public List<InvoiceTitleDtos> getInvoice_title_dtos() {
        return invoice_title_dtos;
    }

}

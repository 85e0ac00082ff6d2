/*
 * Gathers the parts of one invoice application: apply_dto, the address, an enclosure image, tax
 * details and a list of InvoiceSends from this same package. Each part is an independent field, so
 * any may be null while others are set.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.ApplyDto;
import com.ralnotor.bean.InvoiceDddress;
import com.ralnotor.bean.InvoiceEnclosureImageDto;
import com.ralnotor.bean.InvoiceTaxBean;

import java.util.List;

public class InvoiceApplyDetailRespones {


    private ApplyDto apply_dto;
    private InvoiceDddress invoice_address;
    private InvoiceEnclosureImageDto invoice_enclosure_image_dto;
    private List<InvoiceSends> invoice_sends;
    private InvoiceTaxBean invoice_tax;

    public ApplyDto getApply_dto() {
        return apply_dto;
    }

    /**
     * Camel-case name, unlike the other getters; it returns invoice_sends.
     */
    public List<InvoiceSends> getInvoiceSends() {
        return invoice_sends;
    }

    public InvoiceDddress getInvoice_address() {
        return invoice_address;
    }

    public InvoiceEnclosureImageDto getInvoice_enclosure_image_dto() {
        return invoice_enclosure_image_dto;
    }

    public InvoiceTaxBean getInvoice_tax() {
        return invoice_tax;
    }
}

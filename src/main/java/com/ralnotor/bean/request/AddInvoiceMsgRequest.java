/*
 * Bundles one invoice submission: an operation type plus address, invoice, enclosure image and tax
 * DTOs. Each DTO has a getter and a setter returning this, so the request is built in one chained
 * expression; operation_type has a setter but no getter.
 */
package com.ralnotor.bean.request;

import com.ralnotor.bean.InvoiceAddressDtoBean;
import com.ralnotor.bean.InvoiceDtoBean;
import com.ralnotor.bean.InvoiceEnclosureImageDto;
import com.ralnotor.bean.InvoiceTaxDtoBean;

public class AddInvoiceMsgRequest {
    private String operation_type;
    private InvoiceAddressDtoBean invoice_address_dto;
    private InvoiceDtoBean invoice_dto;
    private InvoiceEnclosureImageDto invoice_enclosure_image_dto;
    private InvoiceTaxDtoBean Invoice_tax_dto;

    public InvoiceAddressDtoBean getInvoice_address_dto() {
        return invoice_address_dto;
    }

    public InvoiceDtoBean getInvoice_dto() {
        return invoice_dto;
    }

    public InvoiceEnclosureImageDto getInvoice_enclosure_image_dto() {
        return invoice_enclosure_image_dto;
    }

    public InvoiceTaxDtoBean getInvoice_tax_dto() {
        return Invoice_tax_dto;
    }

    public AddInvoiceMsgRequest setInvoice_address_dto(InvoiceAddressDtoBean invoice_address_dto) {
        this.invoice_address_dto = invoice_address_dto;
        return this;
    }

    public AddInvoiceMsgRequest setInvoice_dto(InvoiceDtoBean invoice_dto) {
        this.invoice_dto = invoice_dto;
        return this;
    }

    public AddInvoiceMsgRequest setInvoice_enclosure_image_dto(InvoiceEnclosureImageDto invoice_enclosure_image_dto) {
        this.invoice_enclosure_image_dto = invoice_enclosure_image_dto;
        return this;
    }

    public AddInvoiceMsgRequest setInvoice_tax_dto(InvoiceTaxDtoBean invoice_tax_dto) {
        // No this prefix is needed, since the parameter name differs from the field only in the
        // case of its first letter.
        Invoice_tax_dto = invoice_tax_dto;
        return this;
    }

    public AddInvoiceMsgRequest setOperation_type(String operation_type) {
        this.operation_type = operation_type;
        return this;
    }
}

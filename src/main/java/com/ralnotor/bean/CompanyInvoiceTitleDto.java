package com.ralnotor.bean;

/**
 * Collects a company's invoice title data: bank name and number, identify number, title,
 * registered address and registered number. Each setter returns this so the object can be built in
 * one chain. It has no getters, so nothing in this class reads the values back.
 */
public class CompanyInvoiceTitleDto {
    private String bank_name;
    private String bank_number;
    private String identify_number;
    private String invoice_title;
    private String register_address;
    private String register_number;

    /**
     * Every setter here stores its argument unchecked, null and empty strings included.
     */
    public CompanyInvoiceTitleDto setBank_name(String bank_name) {
        this.bank_name = bank_name;
        return this;
    }

    public CompanyInvoiceTitleDto setBank_number(String bank_number) {
        this.bank_number = bank_number;
        return this;
    }

    public CompanyInvoiceTitleDto setIdentify_number(String identify_number) {
        this.identify_number = identify_number;
        return this;
    }

    public CompanyInvoiceTitleDto setInvoice_title(String invoice_title) {
        this.invoice_title = invoice_title;
        return this;
    }

    public CompanyInvoiceTitleDto setRegister_address(String register_address) {
        this.register_address = register_address;
        return this;
    }

    public CompanyInvoiceTitleDto setRegister_number(String register_number) {
        this.register_number = register_number;
        return this;
    }
}

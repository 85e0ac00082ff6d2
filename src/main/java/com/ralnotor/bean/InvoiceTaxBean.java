/*
 * Read-only tax details of an invoice: bank name and account, registration number and address,
 * this record's id, and the invoice_id it belongs to.
 */
package com.ralnotor.bean;

public class InvoiceTaxBean {
    private String bank_name;
    private String bank_number;
    private Integer id;
    /**
     * Integer linking this record to an invoice. It reads null when absent.
     */
    private Integer invoice_id;
    private String register_address;
    private String register_number;

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_number() {
        return bank_number;
    }

    public Integer getId() {
        return id;
    }

    public Integer getInvoice_id() {
        return invoice_id;
    }

    public String getRegister_address() {
        return register_address;
    }

    public String getRegister_number() {
        return register_number;
    }
}

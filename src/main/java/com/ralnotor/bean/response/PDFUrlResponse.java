/*
 * Holds a PDF address and an exchange-contract flag, with plain getters and void setters. Unlike
 * the fluent setters elsewhere, these calls cannot be chained.
 */
package com.ralnotor.bean.response;

public class PDFUrlResponse {
    private String pdf_url;
    private boolean have_exchange_contract;

    public String getPdf_url() {
        return pdf_url;
    }

    public boolean isHave_exchange_contract() {
        return have_exchange_contract;
    }

    public void setHave_exchange_contract(boolean have_exchange_contract) {
        this.have_exchange_contract = have_exchange_contract;
    }

    public void setPdf_url(String pdf_url) {
        this.pdf_url = pdf_url;
    }
}

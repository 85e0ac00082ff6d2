/*
 * Read-only record of one past invoice: id and number, title, type, subject type, status, two
 * amount fields, taxpayer number, phone, and creation and submission times. Every field is a
 * String, including the times and amounts, and only getters are exposed.
 */
package com.ralnotor.bean;

public class InvoiceHistoryBean {
    /**
     * Times are Strings here, so any parsing or formatting is left to the caller.
     */
    private String create_time;
    private String id;
    private String identify_number;//纳税人识别号
    private String invoice_amount;
    /**
     * Second amount field beside invoice_amount. The two are independent Strings, and neither is
     * derived from the other here.
     */
    private String invoice_amount_str;
    private String invoice_no;
    private String invoice_status;
    private String invoice_title;
    private String invoice_type;
    private String phone;
    private String subject_type;
    private String submit_time;

    public String getCreate_time() {
        return create_time;
    }

    public String getId() {
        return id;
    }

    public String getIdentify_number() {
        return identify_number;
    }

    public String getInvoice_amount() {
        return invoice_amount;
    }

    public String getInvoice_amount_str() {
        return invoice_amount_str;
    }

    public String getInvoice_no() {
        return invoice_no;
    }

    public String getInvoice_status() {
        return invoice_status;
    }

    public String getInvoice_title() {
        return invoice_title;
    }

    public String getInvoice_type() {
        return invoice_type;
    }

    public String getPhone() {
        return phone;
    }

    public String getSubject_type() {
        return subject_type;
    }

    public String getSubmit_time() {
        return submit_time;
    }
}

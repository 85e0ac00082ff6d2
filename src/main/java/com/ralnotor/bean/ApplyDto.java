/*
 * Holds one invoice application: title, type, subject, identification numbers, audit remark,
 * status and totals, with its individual invoices in apply_invoice_dtos. There are no setters, so
 * values are only read here, and the list getter hands back the stored list itself.
 */
package com.ralnotor.bean;

import java.util.List;

public class ApplyDto {
    private List<ApplyInvoiceDtos> apply_invoice_dtos;
    private String audit_remark;
    /**
     * Boxed Long, so null when absent, unlike the int counts below, which default to 0.
     */
    private Long create_time;
    private String cret_num;
    private String identify_number;
    /**
     * The amount is text; convert it before summing or comparing.
     */
    private String invoice_amount;
    private int invoice_bill_count;
    private int invoice_count;
    private String invoice_status;
    private String invoice_title;
    private String invoice_type;
    private String subject_type;

    public List<ApplyInvoiceDtos> getApply_invoice_dtos() {
        return apply_invoice_dtos;
    }

    public String getAudit_remark() {
        return audit_remark;
    }

    public Long getCreate_time() {
        return create_time;
    }

    public String getCret_num() {
        return cret_num;
    }

    public String getIdentify_number() {
        return identify_number;
    }

    public String getInvoice_amount() {
        return invoice_amount;
    }

    public int getInvoice_bill_count() {
        return invoice_bill_count;
    }

    public int getInvoice_count() {
        return invoice_count;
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

    public String getSubject_type() {
        return subject_type;
    }
}

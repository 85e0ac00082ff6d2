/*
 * Read-only recipient block of an invoice address: the detail line, recipient name and phone,
 * exposed through getters only.
 */
package com.ralnotor.bean;

public class InvoiceDddress {
    private String detail_address;
    private String recipient_name;
    private String recipient_phone;

    public String getDetail_address() {
        return detail_address;
    }

    public String getRecipient_name() {
        return recipient_name;
    }

    public String getRecipient_phone() {
        return recipient_phone;
    }
}

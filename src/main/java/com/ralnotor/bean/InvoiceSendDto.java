/*
 * Read-only delivery details for an invoice: send type, courier name and number, and receiver name
 * and phone.
 */
package com.ralnotor.bean;

public class InvoiceSendDto {
    private String express_name;
    private String express_no;
    private String receiver_name;
    private String receiver_phone;
    private String send_type;

    /**
     * Getter for express_no. Its name is camelCase, unlike the other getters, so callers must use
     * getExpressNo.
     */
    public String getExpressNo() {
        return express_no;
    }

    public String getExpress_name() {
        return express_name;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public String getReceiver_phone() {
        return receiver_phone;
    }

    public String getSend_type() {
        return send_type;
    }
}

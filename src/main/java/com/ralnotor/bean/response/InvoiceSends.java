/*
 * Describes how one invoice is sent: send type, receiver name and phone, express number and
 * company, and the drawer.
 */
package com.ralnotor.bean.response;

public class InvoiceSends {


    /**
     * send_type : -----
     * receiver_name : -----
     * receiver_phone : -----
     * express_no : -----
     */

    private String send_type; //SELF_LIFT：自提；EXPRESS

    private String receiver_name;

    private String receiver_phone;
    /**
     * 快递单号
     */
    private String express_no;
    /**
     * 快递公司名称
     */
    private String express_name;
    /**
     * Absent from the sample keys; stays null if the reply omits it.
     */
    private String invoice_drawer;


    public String getSend_type() {
        return send_type;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public String getReceiver_phone() {
        return receiver_phone;
    }

    /**
     * Camel-case getter for express_no; the other getters keep the underscores.
     */
    public String getExpressNo() {
        return express_no;
    }

    public String getExpress_name() {
        return express_name;
    }

    public String getInvoice_drawer() {
        return invoice_drawer;
    }

}

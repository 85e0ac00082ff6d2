/*
 * Read-only refund details: bank and payer fields, pay and refund types, total price, transferable
 * value and requested price, all kept as strings. The amounts are text, so callers parse them
 * before doing arithmetic, and any getter returns null for a field never filled.
 */
package com.ralnotor.bean;

public class ProcessingRefundDto {
    private String bank_no;
    private String open_bank;
    private String pay_name;
    private String pay_type;
    private String total_price;
    private String refund_type;
    private String transferable;
    private String price;//申请金额

    public String getBank_no() {
        return bank_no;
    }

    public String getOpen_bank() {
        return open_bank;
    }

    public String getPay_name() {
        return pay_name;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getPrice() {
        return price;
    }

    public String getRefund_type() {
        return refund_type;
    }

    public String getTotal_price() {
        return total_price;
    }

    public String getTransferable() {
        return transferable;
    }
}

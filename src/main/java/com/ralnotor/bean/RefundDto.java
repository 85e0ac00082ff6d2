/*
 * Refund payout details: bank number, opening bank, payee name and two type values held as
 * enum-named strings, all read-only.
 */
package com.ralnotor.bean;

/**
 * 退款详情
 */

public class RefundDto {
    private String bank_no;
    /**
     * These two hold enum names as plain Strings, so nothing here restricts which values they
     * take.
     */
    private String checkout_bill_pay_type_enum;
    private String checkout_finance_type_enum;
    private String open_bank;
    private String refund_name;

    public String getBank_no() {
        return bank_no;
    }

    public String getCheckout_bill_pay_type_enum() {
        return checkout_bill_pay_type_enum;
    }

    public String getCheckout_finance_type_enum() {
        return checkout_finance_type_enum;
    }

    public String getOpen_bank() {
        return open_bank;
    }

    public String getRefund_name() {
        return refund_name;
    }
}

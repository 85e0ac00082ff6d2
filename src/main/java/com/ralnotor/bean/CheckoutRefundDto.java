/*
 * Carries the refund instructions for one checkout bill: bank number, bank, refund name, pay type
 * and finance type. The caller fills it through void setters. The class has no getters, so nothing
 * in it reads these fields back.
 */
package com.ralnotor.bean;

/**
 * intent_checkout_bill 调用退款时的信息
 */
public class CheckoutRefundDto {

    /**
     * These are the values for checkout_finance_type_enum listed in the field comment. Each
     * constant's value equals its own name, so pass the constant to setCheckout_finance_type_enum.
     */
    public static final String ACCOUNT_MONEY = "ACCOUNT_MONEY";
    public static final String REFUND = "REFUND";
    public static final String TRANSFER_IN = "TRANSFER_IN";
    public static final String TRANSFER = "TRANSFER";


    /**
     * bank_no :
     * checkout_bill_pay_type_enum : DEPOSIT_REFUND
     * checkout_finance_type_enum : REFUND
     * open_bank :
     * refund_name :
     */
    private String bank_no;
    /**
     * DEPOSIT_REFUND 押金退款
     * LATE_FEE_REFUND 滞纳金
     * OVERDUE_RENT_REFUND 逾期租金
     * ROOM_PRICE_REFUND 房间租金
     */
    private String checkout_bill_pay_type_enum;
    /**
     * REFUND退款
     * TRANSFER 转账
     * TRANSFER_IN 转收入
     * ACCOUNT_MONEY 转余额
     */
    private String checkout_finance_type_enum;
    private String open_bank;
    private String refund_name;

    public void setBank_no(String bank_no) {
        this.bank_no = bank_no;
    }

    public void setCheckout_bill_pay_type_enum(String checkout_bill_pay_type_enum) {
        this.checkout_bill_pay_type_enum = checkout_bill_pay_type_enum;
    }

    /**
     * Any string is accepted here, null included, because the setter does no check against the
     * four constants.
     */
    public void setCheckout_finance_type_enum(String checkout_finance_type_enum) {
        this.checkout_finance_type_enum = checkout_finance_type_enum;
    }

    public void setOpen_bank(String open_bank) {
        this.open_bank = open_bank;
    }

    public void setRefund_name(String refund_name) {
        this.refund_name = refund_name;
    }
}

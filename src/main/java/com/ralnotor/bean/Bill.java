/*
 * Holds one bill's amounts, times, room, number and pay status, plus two public flags. It is
 * Serializable, so a whole Bill can be passed by Java serialization. The string constants give the
 * status values that fields are compared against.
 */
package com.ralnotor.bean;

import java.io.Serializable;

public class Bill implements Serializable{
    /**
     * PAYMENT holds "PARTIAL_PAYMENT", while STATUS_PAYMENT holds "PAYMENT". NO_PAYMENT and
     * STATUS_NO_PAYMENT are equal, so either matches the same status.
     */
    public final static String PAYMENT = "PARTIAL_PAYMENT";
    public final static String NO_PAYMENT = "NO_PAYMENT";
    public static final String STATUS_NO_PAYMENT = "NO_PAYMENT";
    public static final String STATUS_PAYMENT = "PAYMENT";
    public static final String ISSUED_BILL = "ISSUED_BILL";
    public static final String NO_BILL = "NO_BILL";
    /**
     * These are the values to compare overdue against; use equals, since overdue is a String.
     */
    public static final String EXPIRED = "1";
    public static final String NO_EXPIRED = "0";
    //0:未过期，1：过期
    private String overdue;
    private String bill_type;
    /**
     * Every money amount here is a String, so parse it before arithmetic.
     */
    private String paymented_amount;
    /**
     * Times are primitive long and read 0 when absent, which cannot be told apart from an actual
     * zero value.
     */
    private long bill_end_time;
    private long pay_time;
    private String bill_id;
    private long bill_start_time;
    private long plan_pay_time;
    private String room_name;
    private String bill_no;
    private String relief_amount;
    private String deduction_amount;
    private String residual_amount;
    private String went_dutch_amount;
    private String received_amount;
    private String bill_pay_status;
    /**
     * Boxed, so this stays null when unset.
     */
    private Integer renter_went_dutch_bill_id;
    private String payment_total_amount;
    private String origin_bill_amount;
    /**
     * Public mutable flags without accessors; nothing in this class reads or writes them.
     */
    public boolean isChecked;
    public boolean userSelected;

    public String getOverdue() {
        return overdue;
    }

    public String getRoom_name() {
        return room_name;
    }

    public long getBillEndTime() {
        return bill_end_time;
    }

    public String getPaymented_amount() {
        return paymented_amount;
    }

    public String getBill_pay_status() {
        return bill_pay_status;
    }

    public long getBillStartTime() {
        return bill_start_time;
    }

    public long getPlanPayTime() {
        return plan_pay_time;
    }

    public long getPayTime() {
        return pay_time;
    }

    public String getReceived_amount() {
        return received_amount;
    }

    public String getBillNo() {
        return bill_no;
    }

    public String getRelief_amount() {
        return relief_amount;
    }

    public String getOrigin_bill_amount() {
        return origin_bill_amount;
    }

    public String getDeduction_amount() {
        return deduction_amount;
    }

    public String getWent_dutch_amount() {
        return went_dutch_amount;
    }

    public Integer getRenter_went_dutch_bill_id() {
        return renter_went_dutch_bill_id;
    }

    public String getResidual_amount() {
        return residual_amount;
    }

    public String getBillType() {
        return bill_type;
    }

    public String getBillId() {
        return bill_id;
    }

    public String getPaymentTotalAmount() {
        return payment_total_amount;
    }
}

/*
 * Read-only payment history row: the pay time as a long, the amount as text such as "100.00", and
 * a payment type string.
 */
package com.ralnotor.bean;

public class FeeHistoryRecord {

    /**
     * Public no-argument constructor that leaves pay_time at 0 and both strings null.
     */
    public FeeHistoryRecord() {
    }

    /**
     * pay_time : 1548308795000
     * payment_amount : 100.00
     * room_name : eb8号一居室
     * payment_type : PAYMENT_TYPE_WECHAT
     */

    private long pay_time;
    private String payment_amount;
    private String payment_type;

    public long getPay_time() {
        return pay_time;
    }

    public String getPayment_amount() {
        return payment_amount;
    }

    public String getPayment_type() {
        return payment_type;
    }
}

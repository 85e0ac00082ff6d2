/*
 * Read-only record of one wallet payment: pay type, dosage, paid amount and consume time.
 */
package com.ralnotor.bean;

public class WalletConsumeDtos {

    /**
     * Values to compare with getPay_type(); the getter returns the raw string, and the class
     * enforces none of them.
     */
    public static final String BALANCE = "BALANCE"; //余额
    public static final String PREPAY_BALANCE = "PREPAY_BALANCE"; //蓝色余额
    public static final String REDWRAP = "REDWRAP"; //红包

    private String pay_type;
    private String dosage;
    private String pay_amount;
    /**
     * A boxed Long, so a missing time is null rather than 0.
     */
    private Long consume_time;

    public Long getConsume_time() {
        return consume_time;
    }

    public String getDosage() {
        return dosage;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public String getPay_type() {
        return pay_type;
    }
}

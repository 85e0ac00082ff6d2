/*
 * Read-only record of one transaction: serial number, amount and type name as strings, and the
 * transaction time as a long.
 */
package com.ralnotor.bean;

public class TransactionFlowRecords {

    private String serial_number;
    private String transaction_amount;
    private String transaction_type_name;
    /**
     * A primitive long, so an unset time reads as 0 rather than null.
     */
    private long transaction_time;

    public String getSerial_number() {
        return serial_number;
    }

    public String getTransaction_amount() {
        return transaction_amount;
    }

    public long getTransaction_time() {
        return transaction_time;
    }

    public String getTransaction_type_name() {
        return transaction_type_name;
    }
}

/*
 * Read-only checkout record summary: record id and number, lease id, contract number, confirm
 * time, status and total.
 */
package com.ralnotor.bean;

// 退租记录
public class LeaseExpiredInfo {
    /**
     * Constant for comparing against status with equals.
     */
    public static final String EFFECTIVE="EFFECTIVE";
    /**
     * Confirm time is a String, so any formatting is left to the caller.
     */
    private String confirm_time;
    private String contract_num;
    private Long lease_id;
    private Long record_id;
    private String record_no;
    private String status;
    private String total;

    public String getConfirm_time() {
        return confirm_time;
    }

    public String getContract_num() {
        return contract_num;
    }

    public Long getLease_id() {
        return lease_id;
    }

    public Long getRecord_id() {
        return record_id;
    }

    public String getRecord_no() {
        return record_no;
    }

    public String getStatus() {
        return status;
    }

    public String getTotal() {
        return total;
    }
}

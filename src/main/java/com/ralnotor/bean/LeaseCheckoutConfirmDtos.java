/*
 * Checkout receipt data: record number, contract number, checkout time, record and lease ids, and
 * the total to refund. Only end_confirm_time has a setter, so it is the one field a caller can
 * change.
 */
package com.ralnotor.bean;

//	 退房收据
public class LeaseCheckoutConfirmDtos {
    private String checkout_record_number;//记录单号
    private String contract_num;//合同编号
    private Long end_confirm_time;//退房时间
    private Long lease_checkout_record_id;//租约退房记录ID
    private Long lease_id;//租约ID
    /**
     * Total is kept as text, so this class does no arithmetic.
     */
    private String total;//应退总金额

    public String getCheckout_record_number() {
        return checkout_record_number;
    }

    public String getContract_num() {
        return contract_num;
    }

    public Long getEnd_confirm_time() {
        return end_confirm_time;
    }

    public Long getLease_checkout_record_id() {
        return lease_checkout_record_id;
    }

    public Long getLease_id() {
        return lease_id;
    }

    public String getTotal() {
        return total;
    }

    /**
     * Boxed Long, so passing null clears the time.
     */
    public void setEnd_confirm_time(Long end_confirm_time) {
        this.end_confirm_time = end_confirm_time;
    }
}

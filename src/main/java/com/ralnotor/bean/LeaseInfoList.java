/*
 * Holds one contract's details through getters only. Every field is kept as a String, including
 * the start and end times and the recharge flag, so callers parse or compare the text themselves.
 */
package com.ralnotor.bean;

/***
 * 合同详细信息
 *
 */
public class LeaseInfoList {
    /**
     * 合同编号
     */
    private String contract_num;
    /**
     * 开始时间
     */
    private String start_time;
    /**
     * 结束时间
     */
    private String end_time;
    /**
     * 是否显示充值提示
     */
    private String is_need_recharge;
    /**
     * 合同ID
     */
    private String lease_id;
    private String prepay_total;

    public String getContract_num() {
        return contract_num;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    /**
     * The flag comes back as text, not a boolean, so a check needs a string comparison that also
     * allows for null.
     */
    public String getIs_need_recharge() {
        return is_need_recharge;
    }

    public String getLease_id() {
        return lease_id;
    }

    public String getPrepay_total() {
        return prepay_total;
    }
}

/*
 * Holds one lease record for checkout. The class has getters only, so its private fields can be
 * filled only from inside the class or through reflection, for example by deserialization. Times
 * and ids are primitive longs, so a missing value reads as 0 rather than null.
 */
package com.ralnotor.bean;

public class CheckoutRecordLeaseInfo {

    /**
     * contract_num : 12345678
     * create_name :
     * create_time : 1589510017000
     * end_time : 1592188417000
     * last_modify_time : 1589755409000
     * lease_id : 5
     * lease_type : 收房合同
     * outstanding_amount_percent : 20
     * remind_value : 0
     * sales_name :
     * source_name : 线下
     * start_time : 1589510017000
     */

    private String contract_num;
    private String create_name;
    private long create_time;
    private long end_time;
    private long last_modify_time;
    private long lease_id;
    private String lease_type;
    /**
     * This is a double, so a whole sample value such as 20 comes back from the getter as 20.0.
     */
    private double outstanding_amount_percent;
    /**
     * This is a primitive long, so an absent value reads as 0, the same as the sample.
     */
    private long remind_value;
    private String sales_name;
    private String source_name;
    private long start_time;

    public String getContract_num() {
        return contract_num;
    }

    public String getCreate_name() {
        return create_name;
    }

    public long getCreate_time() {
        return create_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public long getLast_modify_time() {
        return last_modify_time;
    }

    public long getLease_id() {
        return lease_id;
    }

    public String getLease_type() {
        return lease_type;
    }

    public double getOutstanding_amount_percent() {
        return outstanding_amount_percent;
    }

    public long getRemind_value() {
        return remind_value;
    }

    public String getSales_name() {
        return sales_name;
    }

    public String getSource_name() {
        return source_name;
    }

    public long getStart_time() {
        return start_time;
    }

}

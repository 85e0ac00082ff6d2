package com.ralnotor.bean;

/**
 * Holds one consumption record: the amount and total as text, the time as a primitive long that
 * reads 0 when absent, and a coupon flag read through isCoupon.
 */
public class ConsumeListBean {

    /**
     * amount : 23333
     * consume_time : 1597811493000
     * consume_total : 1未一人批量抵用账户8LRD233333
     * coupon : true
     */

    private String amount;
    private long consume_time;
    private String consume_total;
    private boolean coupon;

    public String getAmount() {
        return amount;
    }

    public long getConsume_time() {
        return consume_time;
    }

    public String getConsume_total() {
        return consume_total;
    }

    public boolean isCoupon() {
        return coupon;
    }

}

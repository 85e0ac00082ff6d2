package com.ralnotor.bean;

/**
 * Holds one recharge record: its time as a boxed Long, its total and way as text, and a
 * coupon_recharge flag, all read through getters.
 */
public class CompanyRechargeListBean {


    /**
     * coupon_recharge : true
     * recharge_time : 1597808681000
     * recharge_total : 1未一人批量抵用账户8
     * recharge_way : 公对公
     */

    private Long recharge_time;
    private String recharge_total;
    private String recharge_way;
    /**
     * A primitive boolean, so it is false when absent. Its getter follows the is-prefix form as
     * isCoupon_recharge.
     */
    private boolean coupon_recharge;

    public Long getRecharge_time() {
        return recharge_time;
    }

    public String getRecharge_total() {
        return recharge_total;
    }

    public String getRecharge_way() {
        return recharge_way;
    }

    public boolean isCoupon_recharge() {
        return coupon_recharge;
    }
}

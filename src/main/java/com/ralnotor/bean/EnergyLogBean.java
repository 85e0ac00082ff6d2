/*
 * Read-only record of one energy log entry: a remark, a type string, an integer amount, and a
 * creation time held as a long. The sample shows the time as epoch milliseconds, e.g.
 * 1530093961000.
 */
package com.ralnotor.bean;

public class EnergyLogBean {
    /**
     * uid : 2
     * remark : 支付1元，获得节能币100元
     * log_id : 24
     * energy_type : ENERGY
     * energy_money : 100
     * create_time : 1530093961000
     */

    private String remark;
    private String energy_type;
    private int energy_money;
    private long create_time;

    public String getRemark() {
        return remark;
    }

    public String getEnergy_type() {
        return energy_type;
    }

    public int getEnergy_money() {
        return energy_money;
    }

    public long getCreate_time() {
        return create_time;
    }
}

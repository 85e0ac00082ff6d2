/*
 * Carries energy log entries with a total count and a total_energy_money figure; neither total is
 * computed from the list here.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.EnergyLogBean;

import java.util.List;

public class EnergyGoldRecordResponse {

    /**
     * energy_log_lists : [{"create_time":1585791071000,"energy_money":20,"energy_category":"USE_ACCESS_CONTROL","energy_desc":"xxxxx"},{"create_time":1585791071000,"energy_money":20,"energy_category":"USE_ACCESS_CONTROL","energy_desc":"xxxxx"},{"create_time":1585791071000,"energy_money":10,"energy_category":"USE_ACCESS_CONTROL","energy_desc":"xxxxx"}]
     * total : 3
     * total_energy_money : 1000
     */

    private int total;
    /**
     * In the sample the entries hold 20, 20 and 10, summing to 50, yet this field is 1000, so it
     * is a separate figure.
     */
    private int total_energy_money;
    private List<EnergyLogBean> energy_log_lists;

    public List<EnergyLogBean> getEnergy_log_lists() {
        return energy_log_lists;
    }

    public int getTotal() {
        return total;
    }

    public int getTotal_energy_money() {
        return total_energy_money;
    }
}

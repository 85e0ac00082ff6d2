/*
 * Collects energy figures: a sign streak count, a sign flag, today's and total energy amounts, a
 * price kept as text, the list of earned entries and the seven-day sign grid. Values are only read
 * here; nothing is computed from them.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.EnergyBean;
import com.ralnotor.bean.SignSevenDaysBean;

import java.util.List;

public class EnergyDetailResponse {

    /**
     * continue_sign : 3
     * is_sign : false
     * total_energy_money : 1000
     * total_energy_price : 1
     * today_energy_money : 0
     * get_energy_list : [{"create_time":1585366697400,"energy_money":10,"energy_category":"USE_ACCESS_CONTROL","energy_desc":"内容"},{"create_time":1585366697400,"energy_money":40,"energy_category":"USE_ELEVATOR","energy_desc":"内容"}]
     * sign_seven_days_model_list : [{"first":{"energp_money":10,"result":"SIGN"},"two":{"energp_money":20,"result":"SUPPLEMENT_SIGN"},"three":{"energp_money":30,"result":"NOT_SIGN"},"four":{"energp_money":40,"result":"NOT_SIGN"},"five":{"energp_money":50,"result":"SIGN"},"sex":{"energp_money":60,"result":"NOT_SIGN"},"seven":{"energp_money":70,"result":"NOT_SIGN"}}]
     */

    private int continue_sign;
    private boolean sign;
    private int total_energy_money;
    /**
     * Text even though the sample value is 1, so it must be parsed before combining it with the
     * int amounts.
     */
    private String total_energy_price;
    private int today_energy_money;
    private List<EnergyBean> get_energy_list;
    /**
     * The sample holds one element whose seven day slots each carry an amount and a result such as
     * SIGN, SUPPLEMENT_SIGN or NOT_SIGN.
     */
    private List<SignSevenDaysBean> sign_seven_days_model_list;

    public int getContinue_sign() {
        return continue_sign;
    }

    public boolean isSign() {
        return sign;
    }

    public int getTotal_energy_money() {
        return total_energy_money;
    }

    public String getTotal_energy_price() {
        return total_energy_price;
    }

    public int getToday_energy_money() {
        return today_energy_money;
    }

    public List<EnergyBean> getGet_energy_list() {
        return get_energy_list;
    }

    public List<SignSevenDaysBean> getSign_seven_days_model_list() {
        return sign_seven_days_model_list;
    }

}

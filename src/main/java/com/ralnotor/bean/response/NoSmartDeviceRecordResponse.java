/*
 * Carries a list of PrepayConsumesBean plus a period string and a total string for each of the
 * ele, estate, hot_water and water groups, along with install flags, a no_contract value and two
 * show booleans.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.PrepayConsumesBean;

import java.util.List;

public class NoSmartDeviceRecordResponse {
    /**
     * These are plain public constants whose values equal their names, so matching against them is
     * an exact, case-sensitive string compare.
     */
    public final static String BRAND_APARTMENT = "BRAND_APARTMENT";
    public static final String NOT_CONTENT = "NOT_CONTENT";

    private List<PrepayConsumesBean> prepay_consumes;

    /**
     * Each period field pairs with the total field of the same prefix. Both are text, so numeric
     * use needs parsing.
     */
    private String ele_consume_period;
    private String ele_consume_total;
    private String estate_consume_period;
    private String estate_consume_total;
    private String extra_ele_typel;
    private String hot_water_consume_period;
    private String hot_water_consume_total;
    /**
     * The is_install flags are strings, not booleans, so callers test their text. By contrast,
     * show_estate and show_hot_water are real booleans that default to false when not set.
     */
    private String is_install_estate;
    private String is_install_hot_water;
    private String water_consume_period;
    private String water_consume_total;
    private String no_contract;
    private boolean show_estate;
    private boolean show_hot_water;

    public String getEle_consume_period() {
        return ele_consume_period;
    }

    public String getEle_consume_total() {
        return ele_consume_total;
    }

    public String getEstate_consume_period() {
        return estate_consume_period;
    }

    public String getEstate_consume_total() {
        return estate_consume_total;
    }

    public String getExtra_ele_typel() {
        return extra_ele_typel;
    }

    public String getHot_water_consume_period() {
        return hot_water_consume_period;
    }

    public String getHot_water_consume_total() {
        return hot_water_consume_total;
    }

    public String getIs_install_estate() {
        return is_install_estate;
    }

    public String getIs_install_hot_water() {
        return is_install_hot_water;
    }

    public String getNo_contract() {
        return no_contract;
    }

    public List<PrepayConsumesBean> getPrepay_consumes() {
        return prepay_consumes;
    }

    public String getWater_consume_period() {
        return water_consume_period;
    }

    public String getWater_consume_total() {
        return water_consume_total;
    }

    public boolean isShow_estate() {
        return show_estate;
    }

    public boolean isShow_hot_water() {
        return show_hot_water;
    }
}

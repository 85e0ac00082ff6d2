/*
 * Carries consumption figures as strings for water, hot water, electricity and the estate item:
 * running totals, yesterday's totals, and month and period amounts. It also holds a prepay total
 * and a prepay tips flag. Because every figure is a String, all arithmetic and formatting fall to
 * the caller, and a figure never supplied comes back as null rather than zero. Only five fields
 * have setters, none of which return this; the rest can only be read through this class's methods.
 */
package com.ralnotor.bean;

public class EnergyConsumption {
    /**
     * estate_consume_total : 325
     * hot_water_consume_total : 0
     * ele_consume_total : 140
     * water_consume_total : 0
     * yesterday_hot_water_consume_total : 0
     * yesterday_ele_consume_total : 0
     * yesterday_water_consume_total : 0
     * yesterday_estate_consume_total : 0
     * estate_consume_month : 0
     * hot_water_consume_month : 0
     * ele_consume_month : 0
     * water_consume_month : 0
     * estate_consume_period : 0
     * hot_water_consume_period : 0
     * ele_consume_period : 0
     * water_consume_period : 0
     * prepay_total : 0
     * show_estate : true
     * show_hot_water : true
     * show_prepay_tips : true
     */

    private String estate_consume_total;
    /**
     * Each utility's values follow the same naming pattern (total, yesterday total, month,
     * period). The sample above shows a total of 325 beside zeros, so "0" is an ordinary value,
     * not a missing one.
     */
    private String hot_water_consume_total;
    private String ele_consume_total;
    private String water_consume_total;
    private String yesterday_hot_water_consume_total;
    private String yesterday_ele_consume_total;
    private String yesterday_water_consume_total;
    private String yesterday_estate_consume_total;
    private String estate_consume_month;
    private String ele_consume_month;
    private String water_consume_month;
    private String estate_consume_period;
    private String hot_water_consume_period;
    private String ele_consume_period;
    private String water_consume_period;
    private String prepay_total;
    /**
     * Primitive boolean, so it reads false whenever no value was set.
     */
    private boolean show_prepay_tips;

    /**
     * Getters hand back the stored text unchanged; callers must parse a string like "140" before
     * comparing or adding.
     */
    public String getEstate_consume_total() {
        return estate_consume_total;
    }

    public String getHot_water_consume_total() {
        return hot_water_consume_total;
    }

    public String getEle_consume_total() {
        return ele_consume_total;
    }

    public String getWater_consume_total() {
        return water_consume_total;
    }

    public String getYesterday_hot_water_consume_total() {
        return yesterday_hot_water_consume_total;
    }

    public String getYesterday_ele_consume_total() {
        return yesterday_ele_consume_total;
    }

    public String getYesterday_water_consume_total() {
        return yesterday_water_consume_total;
    }

    public String getYesterday_estate_consume_total() {
        return yesterday_estate_consume_total;
    }

    public String getEstate_consume_month() {
        return estate_consume_month;
    }

    public String getEle_consume_month() {
        return ele_consume_month;
    }

    public String getWater_consume_month() {
        return water_consume_month;
    }

    public String getEstate_consume_period() {
        return estate_consume_period;
    }

    public String getHot_water_consume_period() {
        return hot_water_consume_period;
    }

    public String getEle_consume_period() {
        return ele_consume_period;
    }

    public String getWater_consume_period() {
        return water_consume_period;
    }

    /**
     * Text such as "0" in the sample; parse it before any numeric check.
     */
    public String getPrepay_total() {
        return prepay_total;
    }

    public boolean isShow_prepay_tips() {
        return show_prepay_tips;
    }

    /**
     * Setters return void, unlike the chaining setters elsewhere in this package, so each must be
     * called as its own statement.
     */
    public void setEle_consume_period(String ele_consume_period) {
        this.ele_consume_period = ele_consume_period;
    }

    public void setEstate_consume_month(String estate_consume_month) {
        this.estate_consume_month = estate_consume_month;
    }

    public void setEstate_consume_period(String estate_consume_period) {
        this.estate_consume_period = estate_consume_period;
    }

    public void setEstate_consume_total(String estate_consume_total) {
        this.estate_consume_total = estate_consume_total;
    }

    public void setWater_consume_period(String water_consume_period) {
        this.water_consume_period = water_consume_period;
    }
}

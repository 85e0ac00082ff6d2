package com.ralnotor.bean;

import java.util.List;

/**
 * Represents one collected listing: its id, name, remark, status, type, image, prices, labels and
 * weekly reservation count, plus a local isSelect flag. The price fields mix types: market_price
 * and product_price are strings, while the discount, minimum and maximum prices are doubles. Only
 * isSelect can be changed, through setSelect, and all other fields are read through getters.
 */
public class CollectBean {

    /**
     * collect_id : 87835086655514624
     * collect_name : 公寓房
     * collect_remark : 收藏的房源收藏的房源收藏的房源
     * collect_status : ON
     * collect_type : Apartment
     * img_url :
     * market_price : 1000
     * product_discount_price : 999
     * product_labels : ["直租"]
     * product_max_price : 6000
     * product_min_price : 3000
     * product_price : 1000
     * product_type : LONG_TERM
     * site_week_reserve_count : 2
     */
    public static final String ON = "ON";
    /**
     * ON, OFF and BARGAIN are the string values to compare with getCollect_status, whose sample
     * value is ON.
     */
    public static final String OFF = "OFF";
    public static final String BARGAIN = "BARGAIN";

    private String collect_id;
    private String collect_name;
    private String collect_remark;
    private String collect_status;
    private String collect_type;
    private String img_url;
    /**
     * This is text, unlike the double discount, minimum and maximum prices, so it must be parsed
     * before it is compared with them.
     */
    private String market_price;
    private double product_discount_price;
    /**
     * The list comes straight from the data and can be null when absent. The sample holds a single
     * label.
     */
    private List<String> product_labels;
    private double product_max_price;
    private double product_min_price;
    private String product_price;
    private String product_type;
    /**
     * This is a primitive int, so a missing count reads 0.
     */
    private int site_week_reserve_count;

    /**
     * Not in the sample data. It starts false and is changed through setSelect, which returns this
     * for chaining.
     */
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public String getCollect_id() {
        return collect_id;
    }

    public String getCollect_name() {
        return collect_name;
    }

    public String getCollect_remark() {
        return collect_remark;
    }

    public String getCollect_status() {
        return collect_status;
    }

    public String getCollect_type() {
        return collect_type;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getMarket_price() {
        return market_price;
    }

    public double getProduct_discount_price() {
        return product_discount_price;
    }

    public List<String> getProduct_labels() {
        return product_labels;
    }

    public double getProduct_max_price() {
        return product_max_price;
    }

    public double getProduct_min_price() {
        return product_min_price;
    }

    public String getProduct_price() {
        return product_price;
    }

    public String getProduct_type() {
        return product_type;
    }

    public int getSite_week_reserve_count() {
        return site_week_reserve_count;
    }

    public CollectBean setSelect(boolean select) {
        isSelect = select;
        return this;
    }
}

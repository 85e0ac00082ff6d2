package com.ralnotor.bean;

/**
 * Describes one commodity entry: description, name, image and link URLs, a position code, and both
 * the regular and the preferential price as text. The id is a primitive long because the sample
 * id, 108923582950518784, exceeds the int range but fits in a long.
 */
public class CommodityListBean {

    /**
     * commodity_describe : JACKJONES夹克
     * commodity_info_id : 108923582950518784
     * commodity_name : 双肩包
     * commodity_price : 255.00
     * commodity_url :
     * image_url :
     * preferential_price : 255.00
     * preferential_total :
     * top : LEFT
     */

    private String commodity_describe;
    private long commodity_info_id;
    private String commodity_name;
    private String commodity_price;
    private String commodity_url;
    private String image_url;
    private String preferential_price;
    /**
     * This can be an empty string, as in the sample, so check it before parsing it as a number.
     */
    private String preferential_total;
    /**
     * This is a text position code, compared as a string. The sample value is LEFT.
     */
    private String top;

    public String getCommodity_describe() {
        return commodity_describe;
    }

    public long getCommodity_info_id() {
        return commodity_info_id;
    }

    public String getCommodity_name() {
        return commodity_name;
    }

    public String getCommodity_price() {
        return commodity_price;
    }

    public String getCommodity_url() {
        return commodity_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getPreferential_price() {
        return preferential_price;
    }

    public String getPreferential_total() {
        return preferential_total;
    }

    public String getTop() {
        return top;
    }
}

/*
 * Describes a brand with its name, description, keyword, logo, QR code and a wchat_name string,
 * plus a boxed Integer id. All seven values are read-only here, and unset ones return null.
 */
package com.ralnotor.bean.response;

public class BrandDetailBean {

    private String brand_name;
    private String desc;
    /**
     * The id is an Integer rather than an int, so callers must check for null before unboxing it.
     */
    private Integer id;
    private String keyword;
    private String logo;
    private String qrcode;
    private String wchat_name;

    public String getBrand_name() {
        return brand_name;
    }

    public String getDesc() {
        return desc;
    }

    public Integer getId() {
        return id;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getLogo() {
        return logo;
    }

    public String getQrcode() {
        return qrcode;
    }

    public String getWchat_name() {
        return wchat_name;
    }
}

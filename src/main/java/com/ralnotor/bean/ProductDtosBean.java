/*
 * Describes a product with its id, name, image, string prices, two flags, type, slogan and labels.
 * Getters cover every field, and four chained setters change the discount flag, image, name and
 * price in place. BARGAIN is a public constant that the class never uses itself.
 */
package com.ralnotor.bean;

import java.util.List;

/**
 * Descr：商品
 */
public class ProductDtosBean {

    private String product_id;
    private String product_name;
    private String product_image;
    private String product_price;
    private String market_price;
    /**
     * Primitive booleans, so both flags read false when unset.
     */
    private boolean has_discount;
    private boolean no_mail_fee;
    private String product_type;
    public static final String BARGAIN = "BARGAIN";
    private String recommend_slogans;
    /**
     * getLabels returns this list itself, not a copy.
     */
    private List<String> labels;

    public List<String> getLabels() {
        return labels;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getProduct_id() {
        return product_id;
    }

    public String getProduct_image() {
        return product_image;
    }

    public String getProduct_name() {
        return product_name;
    }

    public String getProduct_price() {
        return product_price;
    }

    public String getProduct_type() {
        return product_type;
    }

    public String getRecommend_slogans() {
        return recommend_slogans;
    }

    public boolean isHas_discount() {
        return has_discount;
    }

    /**
     * Named isNoMailFee here, while ProductModels names the same flag isNo_mail_fee, so code
     * handling both types must call the matching getter.
     */
    public boolean isNoMailFee() {
        return no_mail_fee;
    }

    public ProductDtosBean setHas_discount(boolean has_discount) {
        this.has_discount = has_discount;
        return this;
    }

    public ProductDtosBean setProduct_image(String product_image) {
        this.product_image = product_image;
        return this;
    }

    public ProductDtosBean setProduct_name(String product_name) {
        this.product_name = product_name;
        return this;
    }

    public ProductDtosBean setProduct_price(String product_price) {
        this.product_price = product_price;
        return this;
    }
}

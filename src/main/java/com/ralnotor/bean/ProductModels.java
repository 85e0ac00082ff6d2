/*
 * Read-only product record with the same fields as ProductDtosBean except product_type, and with
 * no setters or constants. Prices stay strings, the two flags are primitive booleans that read
 * false when unset, and getLabels returns the stored list.
 */
package com.ralnotor.bean;

import java.util.List;

/**
 * Descr：商品
 */
public class ProductModels {

    private String product_id;
    private String product_name;
    private String product_image;
    private String product_price;
    private String market_price;
    private boolean has_discount;
    private boolean no_mail_fee;
    private String recommend_slogans;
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

    public String getRecommend_slogans() {
        return recommend_slogans;
    }

    public boolean isHas_discount() {
        return has_discount;
    }

    public boolean isNo_mail_fee() {
        return no_mail_fee;
    }
}

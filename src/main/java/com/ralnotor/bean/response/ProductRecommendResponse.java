/*
 * Wraps one list of ProductModels under product_models, returned as is by its getter.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.ProductModels;

import java.util.List;

public class ProductRecommendResponse {
    private List<ProductModels> product_models;

    public List<ProductModels> getProduct_models() {
        return product_models;
    }
}

/*
 * Holds a product list with an int total that is 0 when unset.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.ProductDtosBean;

import java.util.List;

public class ProductResponse {
    private int total;
    private List<ProductDtosBean> product_models;

    /**
     * Reads the product_models field despite its getProduct_dtos name.
     */
    public List<ProductDtosBean> getProduct_dtos() {
        return product_models;
    }

    public int getTotal() {
        return total;
    }
}

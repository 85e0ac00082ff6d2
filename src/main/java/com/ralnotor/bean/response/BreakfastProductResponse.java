/*
 * Pairs a product id with a has_books flag; an unset flag reads false.
 */
package com.ralnotor.bean.response;

public class BreakfastProductResponse {
    private String product_id;
    private boolean has_books;

    public String getProduct_id() {
        return product_id;
    }

    public boolean isHas_books() {
        return has_books;
    }

}

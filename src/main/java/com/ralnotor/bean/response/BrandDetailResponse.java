/*
 * Wraps one BrandDetailBean; getBrand_detail returns null if it was never set.
 */
package com.ralnotor.bean.response;

public class BrandDetailResponse {

    private BrandDetailBean brand_detail;

    public BrandDetailBean getBrand_detail() {
        return brand_detail;
    }

}

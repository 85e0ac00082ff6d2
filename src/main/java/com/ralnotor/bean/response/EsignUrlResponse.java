/*
 * Holds a single url string; the explicit no-argument constructor leaves it null until bound.
 */
package com.ralnotor.bean.response;

public class EsignUrlResponse {

    private String url;

    public EsignUrlResponse() {
    }

    public String getUrl() {
        return url;
    }
}

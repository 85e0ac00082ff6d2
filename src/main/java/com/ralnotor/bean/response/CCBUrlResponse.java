/*
 * Carries one url string; getUrl returns null when it was never assigned.
 */
package com.ralnotor.bean.response;

public class CCBUrlResponse {

    private String url;

    public String getUrl() {
        return url;
    }
}

// Stand-in for Baidu OCR's AccessToken: the token the licence step yields.
package com.baidu.ocr.sdk.model;

public class AccessToken {
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}

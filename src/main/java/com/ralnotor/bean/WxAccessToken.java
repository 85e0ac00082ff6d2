/*
 * Token response holding access token, expiry, refresh token, openid, scope and unionid; only the
 * access token and the openid have getters.
 */
package com.ralnotor.bean;

public class WxAccessToken {

    private String access_token;
    private int expires_in;
    private String refresh_token;
    private String openid;
    private String scope;
    private String unionid;

    public String getAccessToken() {
        return access_token;
    }

    public String getOpenId() {
        return openid;
    }

}

/*
 * Pairs a mobile number with a sign string for a registration request; both chaining setters store
 * their values unchanged.
 */
package com.ralnotor.bean.request;

public class ISRegisterRequest {
    private String mobile;
    private String sign;

    public ISRegisterRequest setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public ISRegisterRequest setSign(String sign) {
        this.sign = sign;
        return this;
    }
}

/*
 * Collects mobile, password and SMS code for registration, plus an optional third-party
 * credential; every setter returns this so the request chains in one expression.
 */
package com.ralnotor.bean.request;

/**
 * 注册; third_cert 为第三方 (微信) 凭证, 没有时为 null
 */
public class RegisterRequest {
    private String mobile;
    private String password;
    private String sms_code;
    /**
     * Stays null unless setThirdCert is called, which is how a registration without a third-party
     * credential is sent.
     */
    private String third_cert;

    public RegisterRequest setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public RegisterRequest setPassword(String password) {
        this.password = password;
        return this;
    }

    public RegisterRequest setSmsCode(String sms_code) {
        this.sms_code = sms_code;
        return this;
    }

    public RegisterRequest setThirdCert(String third_cert) {
        this.third_cert = third_cert;
        return this;
    }
}

/*
 * Collects the mobile number, new password and SMS code for a password reset; each setter returns
 * this, so the whole request is built in one chained expression.
 */
package com.ralnotor.bean.request;

/**
 * 重置密码
 */
public class ForgetPasswordRequest {
    private String mobile;
    private String password;
    private String sms_code;

    public ForgetPasswordRequest setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public ForgetPasswordRequest setPassword(String password) {
        this.password = password;
        return this;
    }

    public ForgetPasswordRequest setSmsCode(String sms_code) {
        this.sms_code = sms_code;
        return this;
    }
}

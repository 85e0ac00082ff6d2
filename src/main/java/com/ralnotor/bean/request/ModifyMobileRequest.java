/*
 * Holds a new mobile number and the SMS code that confirms it. The code setter is named setSmsCode
 * while its getter is getSms_code; both setters chain.
 */
package com.ralnotor.bean.request;

public class ModifyMobileRequest {
    private String mobile;
    private String sms_code;

    public String getMobile() {
        return mobile;
    }

    public String getSms_code() {
        return sms_code;
    }

    public ModifyMobileRequest setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public ModifyMobileRequest setSmsCode(String sms_code) {
        this.sms_code = sms_code;
        return this;
    }
}

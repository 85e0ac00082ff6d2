/*
 * Request to verify a code sent to a mobile number, tagged with a service_type string; FORGET,
 * ACTIVITY_CODE and REGISTERED are string constants declared here, and each setter returns this.
 */
package com.ralnotor.bean.request;

/**
 * 验证码验证
 */
public class CodeCheckRequest {
    public static final String FORGET = "FORGET";
    public static final String ACTIVITY_CODE= "ACTIVITY_CODE";
    public static final String REGISTERED = "REGISTERED";

    private String code;
    private String mobile;
    private String service_type;

    public CodeCheckRequest setCode(String code) {
        this.code = code;
        return this;
    }

    public CodeCheckRequest setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public CodeCheckRequest setService_type(String service_type) {
        this.service_type = service_type;
        return this;
    }
}

/*
 * Login payload with a credential, a login type, a mobile number and an app account type. Only
 * setApp_account_type returns this; the other three setters return void, so they cannot be
 * chained.
 */
package com.ralnotor.bean.request;

public class LoginRequest {
    /**
     * Constants for the login type; the class never checks loginType against them or ties
     * loginCert's content to the chosen type.
     */
    public static final String VER_CODE = "VER_CODE";
    public static final String PASSWORD = "PASSWORD";

    /**
     *  综合客户端
     */
    public static final String COMAPNY_ACCOUNT = "COMAPNY_ACCOUNT";

    /**
     * 租客端
     */
    public static final String PERSON_ACCOUNT = "PERSON_ACCOUNT";

    private String loginCert;
    private String loginType;
    private String mobile;
    private String app_account_type;

    public String getLoginCert() {
        return loginCert;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getMobile() {
        return mobile;
    }

    public LoginRequest setApp_account_type(String app_account_type) {
        this.app_account_type = app_account_type;
        return this;
    }

    public void setLoginCert(String loginCert) {
        this.loginCert = loginCert;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }


}

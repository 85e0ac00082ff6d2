/*
 * Request for binding an account: account_type names the kind of binding and account_cert the
 * matching credential, a phone number or an openid per the field notes. Accessors use camelCase
 * names over the snake_case fields, and setters return this.
 */
package com.ralnotor.bean.request;

/**
 * 绑定微信  绑定手机号
 */

public class BindingRequest {
    public static final String TYPE_PHONE = "PHONE";
    public static final String TYPE_WE_CHAT = "WEIXIN";

    /**
     * account_cert : 如果是手机号绑定的话,此处传手机号.如果微信绑定,此处传opendid
     * account_type : 根据类型确定
     */

    private String account_cert;
    private String account_type;

    public String getAccountCert() {
        return account_cert;
    }

    public String getAccountType() {
        return account_type;
    }

    public BindingRequest setAccountCert(String account_cert) {
        this.account_cert = account_cert;
        return this;
    }

    public BindingRequest setAccountType(String account_type) {
        this.account_type = account_type;
        return this;
    }
}

/*
 * Third-party login payload holding a credential and a login type.
 */
package com.ralnotor.bean.request;

public class ThirdLoginRequest {
    private String login_cert;
    private String login_type;

    public ThirdLoginRequest setLoginCert(String login_cert) {
        this.login_cert = login_cert;
        return this;
    }

    /**
     * The login type can only be set through this method, and it always writes the fixed value
     * "WEIXIN".
     */
    public ThirdLoginRequest setWeChatLoginType() {
        this.login_type = "WEIXIN";
        return this;
    }
}

/*
 * Carries a device id, a device token and a sign string for registering a device, with a getter
 * and a chaining setter for each field.
 */
package com.ralnotor.bean.request;

public class JGSaveRegistraIDRequest {
    private String device_id;
    private String device_token;
    private String sign;

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_token() {
        return device_token;
    }

    public String getSign() {
        return sign;
    }

    /**
     * Setters store values unchanged; nothing here checks for null or empty ids.
     */
    public JGSaveRegistraIDRequest setDevice_id(String device_id) {
        this.device_id = device_id;
        return this;
    }

    public JGSaveRegistraIDRequest setDevice_token(String device_token) {
        this.device_token = device_token;
        return this;
    }

    public JGSaveRegistraIDRequest setSign(String sign) {
        this.sign = sign;
        return this;
    }
}

/*
 * Read-only pair of an error code and an error message, both held as strings and never assigned
 * inside the class.
 */
package com.ralnotor.bean.response;

public class WalletCheckCodeResponse {
    private String error_code;
    private String error_msg;

    public String getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }
}

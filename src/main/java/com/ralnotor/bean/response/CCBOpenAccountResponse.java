/*
 * Pairs a boxed Integer result with an error message string. Each setter returns this, so new
 * CCBOpenAccountResponse().setResult(1).setErr_msg(msg) builds one in a single expression.
 */
package com.ralnotor.bean.response;

public class CCBOpenAccountResponse {

    private String err_msg;
    private Integer result;

    public String getErr_msg() {
        return err_msg;
    }

    public Integer getResult() {
        return result;
    }

    public CCBOpenAccountResponse setErr_msg(String err_msg) {
        this.err_msg = err_msg;
        return this;
    }

    public CCBOpenAccountResponse setResult(Integer result) {
        this.result = result;
        return this;
    }
}

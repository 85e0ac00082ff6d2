/*
 * Wraps one boolean result, which reads false until something assigns it.
 */
package com.ralnotor.bean.response;

public class WelfareResponse {

    private boolean result;

    public boolean isResult() {
        return result;
    }

}

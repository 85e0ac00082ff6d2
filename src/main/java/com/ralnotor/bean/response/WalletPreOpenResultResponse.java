/*
 * Carries a single String result, exposed only through its getter.
 */
package com.ralnotor.bean.response;

public class WalletPreOpenResultResponse {
    private String result;

    public String getResult() {
        return result;
    }
}

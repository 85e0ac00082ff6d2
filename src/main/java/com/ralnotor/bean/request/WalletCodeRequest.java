/*
 * Sends an SMS code together with an operation type for a wallet action.
 */
package com.ralnotor.bean.request;

public class WalletCodeRequest {
    /**
     * Type values are numeric strings, not ints, and skip "4"; setType accepts any string.
     */
    public static final String CCB_OPEN_ACCOUNT = "1";
    public static final String CCB_RECHARGE_OR_WITHDRAW = "2";
    public static final String CCB_CHANGE_TIE = "3";
    public static final String CCB_PAY = "5";

    private String type;
    private String sms_code;

    public WalletCodeRequest setSms_code(String sms_code) {
        this.sms_code = sms_code;
        return this;
    }

    public WalletCodeRequest setType(String type) {
        this.type = type;
        return this;
    }
}

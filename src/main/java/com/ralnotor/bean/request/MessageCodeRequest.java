/*
 * Asks for an SMS code of a given numeric type to be sent for a mobile number.
 */
package com.ralnotor.bean.request;

public class MessageCodeRequest {
    /**
     * Code types are ints with gaps between them; codeType defaults to 0, which matches none of
     * these, until setCodeType is called.
     */
    public static final int RESET_PASSWORD = 1;
    public static final int LOGIN = 5;
    public static final int CHANGE_PHONE = 6;
    public static final int REGISTER = 9;

    private int codeType;
    private String mobile;

    public int getCodeType() {
        return codeType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }


}

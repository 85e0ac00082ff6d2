/*
 * Reports the outcome of a red wrap draw as two strings, result_code and result_message; neither
 * has a setter.
 */
package com.ralnotor.bean.response;

public class DrawRedWrapRespoonse {

    /**
     * result_code : -----
     * result_message : -----
     */

    private String result_code; //00000：成功；ERROR：失败
    private String result_message;

    public String getResult_code() {
        return result_code;
    }

    public String getResult_message() {
        return result_message;
    }
}

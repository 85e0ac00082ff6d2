/*
 * Holds one code string; kept as text so a value like 00000 keeps its leading zeros.
 */
package com.ralnotor.bean.response;

public class ISRegisterResponse {

    /**
     * code : 00000
     */

    private String code;

    public String getCode() {
        return code;
    }

}

/*
 * Holds a message and an Integer result, which reads null rather than 0 when unset.
 */
package com.ralnotor.bean.response;

//检测是否需要指南
public class WalletGuideStatusResponse {
    private String msg;
    private Integer result;

    public String getMsg() {
        return msg;
    }

    public Integer getResult() {
        return result;
    }
}

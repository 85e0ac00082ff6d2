/*
 * Generic server reply envelope: a status code, a message and a business payload of type T.
 * isSuccessful checks the code, and safeGetBizResponse returns the payload only when that check
 * passes.
 */
package com.ralnotor.bean;

/**
 * 服务器的约定的数据
 *
 * @param <T> 具体业务里面的类
 */
public class ServerBean<T> {

    private T biz_response;
    private String message;
    private String status_code;

    public ServerBean() {
    }

    /**
     * 是否成功
     */
    public static boolean isSuccessful(ServerBean response) {
        // True only for a non-null response whose code is exactly "SUCCESS"; "success" or a null
        // code both give false, since equals is called on the literal.
        return response != null && "SUCCESS".equals(response.getStatusCode());
    }

    /**
     * 安全获取正确的数据
     */
    public static <T> T safeGetBizResponse(ServerBean<T> response){
        if(ServerBean.isSuccessful(response)){
            return response.getBizResponse();
        }
        // A failed reply and a successful one with a null payload both return null here.
        return null;
    }

    public T getBizResponse() {
        return biz_response;
    }

    public String getMessage() {
        return message;
    }

    public String getStatusCode() {
        return status_code;
    }

    public ServerBean<T> setBizResponse(T biz_response) {
        this.biz_response = biz_response;
        return this;
    }

    public ServerBean<T> setMessage(String message) {
        this.message = message;
        return this;
    }

    public ServerBean<T> setStatusCode(String status_code) {
        this.status_code = status_code;
        return this;
    }

    public ServerBean(T biz_response, String message, String status_code) {
        this.biz_response = biz_response;
        this.message = message;
        this.status_code = status_code;
    }
}

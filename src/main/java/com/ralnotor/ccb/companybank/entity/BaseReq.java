package com.ralnotor.ccb.companybank.entity;

/**
 * 请求基础类
 */
public abstract class BaseReq {
    /**
     * 建行密文
     */
    public String ccbParam = "";

}

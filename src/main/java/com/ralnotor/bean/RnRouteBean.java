/*
 * Route target for an RN page: an entrance, a page name and a parameter map, all settable.
 */
package com.ralnotor.bean;

import java.util.Map;

/**
 * <p>
 * 类描述：RN页面的路由跳转参数保存的类
 * </p>
 */
public class RnRouteBean {
    private String entrance;
    private String page;
    /**
     * Raw Map, so keys and values are untyped and reads need casts.
     */
    private Map param;

    public String getEntrance() {
        return entrance;
    }

    public String getPage() {
        return page;
    }

    public Map getParam() {
        return param;
    }

    public void setEntrance(String entrance) {
        this.entrance = entrance;
    }

    public void setPage(String page) {
        this.page = page;
    }

    /**
     * Stores the given map as is, so later changes by the caller show here.
     */
    public void setParam(Map param) {
        this.param = param;
    }
}

package com.ralnotor.config;

/**
 * banner 跳转链接前缀（与 AppConfig 中的同一组前缀）
 */
public class AppParams {

    /**
     * 商城首页
     */
    public static final String WEB_VIEW_KEY = AppConfig.BUSINESS_HOME_LINK;

    /**
     * 商品详情
     */
    public static final String RELATE_PRODUCT_DETAIL_KEY = AppConfig.GOODS_DETAIL_LINK;

    /**
     * RN 页面
     */
    public static final String RN_LINKS = AppConfig.RN_ROUTE_LINK;
}

package com.ralnotor.config;

/**
 * 服务器地址：启动页 / 登录页按公寓编码查询到地址后改写这里
 */
public class ApiConfig {

    /**
     * 接口地址（查询结果的 "pms"），查询失败时用启动页的默认地址
     */
    public static String baseUrl = "https://api.housing-portal.example/";

    /**
     * H5 页面地址（查询结果的 "loginH5"），查询失败时用启动页的默认地址
     */
    public static String BASE_URL = "https://m.housing-portal.example/";
}

package com.ralnotor.config;

/**
 * 全局配置与运行时状态
 */
public class AppConfig {

    /**
     * 渠道：由 lejuapp 链接拉起时为 "PINXUAN2"，其它情况为 "PINXUAN"
     */
    public static String channel = "PINXUAN";

    /**
     * 从首页"推荐房源"进入找房页时为 true，点任一底部标签时清掉；为 true 时返回键回到首页
     */
    public static boolean tabSwitchFlag;

    /**
     * 在找房页打开房源详情时置 true：下一次返回键正常返回，不回到首页
     */
    public static boolean skipHouseSearchRedirect;

    /**
     * 百度人脸识别 license
     */
    public static final String FACE_LICENSE_ID = "example-face-android";
    public static final String FACE_LICENSE_FILE_NAME = "idl-license.face-android";

    /**
     * 淘宝授权 client_id
     */
    public static final String TAOBAO_CLIENT_ID = "00000000";

    /**
     * banner 跳转链接前缀：商城首页（后接 "?" + 优惠券 JSON）
     */
    public static final String BUSINESS_HOME_LINK = "ralnotor://businessHome";

    /**
     * banner 跳转链接前缀：商品详情（后接商品 id，"#" 后为优惠券 JSON）
     */
    public static final String GOODS_DETAIL_LINK = "ralnotor://goodsDetail/";

    /**
     * banner 跳转链接前缀：RN 页面（后接 "?" + 路由 JSON）
     */
    public static final String RN_ROUTE_LINK = "ralnotor://rnRoute";
}

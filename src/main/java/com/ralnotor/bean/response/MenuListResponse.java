/*
 * Carries one list of MenuDtos next to a set of public static string codes. Every code equals its
 * own constant name, so a match against one is a plain case-sensitive string compare.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.MenuDtos;

import java.util.List;

public class MenuListResponse {

    public static final String WELFARE_CENTER = "WELFARE_CENTER";

    public static final String MY_YHJ = "MY_YHJ";
    public static final String MY_HTGL = "MY_HTGL";
    public static final String MY_DZD = "MY_DZD";
    public static final String MY_FPGL = "MY_FPGL";

    /**
     * 能量值
     */
    public static final String ENERGY_GOLD = "ENERGY_GOLD";
    /**
     * 发现好物
     */
    public static final String FIND_GOOD_THINGS = "FIND_GOOD_THINGS";
    /**
     * 兴趣活动
     */
    public static final String INTEREST_ACTIVITIES = "INTEREST_ACTIVITIES";

    /**
     * 场馆预约
     */
    public static final String VENUE_RESERVATIONS = "VENUE_RESERVATIONS";

    /**
     * 订早餐
     */
    public static final String ORDER_BREAKFAST = "ORDER_BREAKFAST";
    /**
     * 通行信息
     */
    public static final String PASS_INFO = "PASS_INFO";
    /**
     * This is the only instance state. No setter or constructor assigns it, so it stays null
     * unless filled by reflection, and callers must null-check it before iterating.
     */
    private List<MenuDtos> company_codes_menu_dtos;
    public static final String INDEX_BJFW = "INDEX_BJFW"; //报警服务
    public static final String INDEX_FKJY = "INDEX_FKJY";
    public static final String INDEX_WXFW = "INDEX_WXFW";
    public static final String INDEX_AQTZ = "INDEX_AQTZ";//安全通知
    public static final String INDEX_ZXJF = "INDEX_ZXJF";
    public static final String INDEX_RLRZ = "INDEX_RLRZ";//人脸认证
    /**
     * 收藏的订单
     */
    public static final String SCDD="SCDD";

    public List<MenuDtos> getCompany_codes_menu_dtos() {
        return company_codes_menu_dtos;
    }
}

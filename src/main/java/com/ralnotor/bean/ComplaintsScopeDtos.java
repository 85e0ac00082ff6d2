package com.ralnotor.bean;

/**
 * Holds one selectable complaint scope: a scope code, its display name and a local isSelected flag
 * that starts false. It also declares the string values for the scope codes in two groups, each
 * value equal to its constant's name. The setters return this for chaining.
 */
public class ComplaintsScopeDtos {

    public final static String APP_USE = "APP_USE";   //APP使用问题
    public final static String BILL_COST = "BILL_COST";   //账单及费用
    public final static String INFRASTRUCTURE = "INFRASTRUCTURE";   //基础设施及公共设备
    public final static String INDOOR_ASSETS = "INDOOR_ASSETS";   //室内资产与设施
    public final static String COMMUNITY_MATCHING = "COMMUNITY_MATCHING";//社区配套
    public final static String COMMUNITY_SAFETY = "COMMUNITY_SAFETY";   //社区安全
    public final static String OTHER_QUESTIONS = "OTHER_QUESTIONS";   //其他问题

    //租客旧版
    public static final String ROOM_WATER_SUPPLY = "ROOM_WATER_SUPPLY";//房间供水供暖
    public static final String ROOM_HEATING = "ROOM_HEATING";//房间供电取暖
    public static final String KITCHEN_AND_TOILET_FACILITIES = "KITCHEN_AND_TOILET_FACILITIES";//厨卫设施
    public final static String DOOR_LOCK_PASSWORD = "DOOR_LOCK_PASSWORD";  //门锁密码问题
    public final static String BROADBAND_NETWORK = "BROADBAND_NETWORK";    //宽带网络问题
    public static final String OUTDOOR_NOISE = "OUTDOOR_NOISE";//室外噪音
    public static final String GOODS_REPAIR = "GOODS_REPAIR";//货品维修
    public static final String NEIGHBOURS_NUISANCE = "NEIGHBOURS_NUISANCE";//邻里骚扰
    public final static String HEATER = "HEATER";    //暖气问题（冬季问题）
    public final static String PERSONNEL_SERVICE = "PERSONNEL_SERVICE";    //保洁/管家服务人员
    public static final String ROOM_POWER_SUPPLY= "ROOM_POWER_SUPPLY";//室内供电

    /**
     * scope_code : APP_USE
     * scope_name : APP使用问题
     */

    private String scope_code;
    private String scope_name;
    private boolean isSelected;

    public String getScope_code() {
        return scope_code;
    }

    public String getScope_name() {
        return scope_name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public ComplaintsScopeDtos setScope_code(String scope_code) {
        this.scope_code = scope_code;
        return this;
    }

    public ComplaintsScopeDtos setScope_name(String scope_name) {
        this.scope_name = scope_name;
        return this;
    }

    /**
     * Returns this, so a caller can set the code, name and selection in one chain.
     */
    public ComplaintsScopeDtos setSelected(boolean selected) {
        isSelected = selected;
        return this;
    }

}

/*
 * Read-only entry of a favorites list that holds an activity object and a house object, either of
 * which may be null, together with a business id and a business type.
 */
package com.ralnotor.bean;

/**
 * 收藏列表返回实体
 */

public class UserFavorResultBean {

    private AppActivityDtoBean app_activity_dto;
    private AppHouseDtoBean app_house_dto;
    /**
     * A primitive int, so a missing id reads as 0.
     */
    private int business_id;
    private String business_type;

    public AppActivityDtoBean getApp_activity_dto() {
        return app_activity_dto;
    }

    public AppHouseDtoBean getApp_house_dto() {
        return app_house_dto;
    }

    public int getBusiness_id() {
        return business_id;
    }

    public String getBusiness_type() {
        return business_type;
    }
}

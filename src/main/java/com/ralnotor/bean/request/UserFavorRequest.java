/*
 * Identifies an item to favorite by business id and type, with getters and chaining setters.
 */
package com.ralnotor.bean.request;

public class UserFavorRequest {
//    ROOM_GROUP: 套房，ACTIVITY:活动
    public static final String ROOM_GROUP = "ROOM_GROUP";
    public static final String ACTIVITY = "ACTIVITY";

//    业务id
    private long business_id;

//    业务类型
    private String business_type;

    public long getBusiness_id() {
        return business_id;
    }

    public String getBusiness_type() {
        return business_type;
    }

    /**
     * business_id is a primitive long, so an unset id reads as 0. business_type is not checked
     * against the two constants above.
     */
    public UserFavorRequest setBusiness_id(long business_id) {
        this.business_id = business_id;
        return this;
    }

    public UserFavorRequest setBusiness_type(String business_type) {
        this.business_type = business_type;
        return this;
    }
}

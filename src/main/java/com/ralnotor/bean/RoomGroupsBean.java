/*
 * A room group listing entry: brand, area, price, contact phone, banner image, room type fields, a
 * favor flag and a long id. It is Serializable and read-only, since no setter exists.
 */
package com.ralnotor.bean;

import java.io.Serializable;

public class RoomGroupsBean implements Serializable {
    private String area;
    private String banner_pic;
    private String brand_name;
    private String city_id;
    private String contact_tel;
    /**
     * Primitive, so false when unset.
     */
    private boolean favor;
    /**
     * Primitive long, so 0 when unset.
     */
    private long id;
    /**
     * The price is text, so sorting or arithmetic needs parsing.
     */
    private String month_price;
    private String project_id;
    private String room_group_style;
    private String room_type_alias;
    private String room_type_id;
    private String room_type_name;


    public String getArea() {
        return area;
    }

    public String getBanner_pic() {
        return banner_pic;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getContact_tel() {
        return contact_tel;
    }

    /**
     * This boolean getter uses the get prefix instead of is.
     */
    public boolean getFavor() {
        return favor;
    }

    public long getId() {
        return id;
    }

    public String getMonth_price() {
        return month_price;
    }

    public String getProject_id() {
        return project_id;
    }

    public String getRoom_group_style() {
        return room_group_style;
    }

    public String getRoom_type_alias() {
        return room_type_alias;
    }

    public String getRoom_type_id() {
        return room_type_id;
    }

    public String getRoom_type_name() {
        return room_type_name;
    }
}

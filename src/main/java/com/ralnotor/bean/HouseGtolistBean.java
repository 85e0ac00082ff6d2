/*
 * Describes one house listing and implements Serializable so it can be passed as a whole object.
 * It holds location, price, project and room names, ids, a favorite flag, brand, area,
 * orientation, layout, contact number, VR link, bed count text and banner pictures. Most values
 * are strings, including the ids and the monthly price, so a price like "88.00" stays text until
 * parsed. The id, location, price, project name, room name and short location have setters that
 * return this; everything else is read-only here.
 */
package com.ralnotor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization also requires each field's type to be serializable: String, Integer and
 * boolean are, and the banner list is when its list implementation is.
 */
public class HouseGtolistBean implements Serializable {
    /**
     * month_price : 1.00
     * banner_pic : null
     */

    private String location;
    private String month_price;
    private String project_name;
    private String room_name;
    private String simple_location;
    /**
     * id : 38
     * project_id : 37
     * favor : true
     * brand_name : eb
     * month_price : 88.00
     * room_type_id : 58
     * room_name : 1001
     * available : false
     * area : 100
     * orientation : 东南
     * house_style : 4房1卫1厅
     * city_id : 2
     * vr_link : null
     */

    private Integer id;
    private String project_id;
    private boolean favor;
    private String brand_name;
    private String room_type_id;
    private String city_id;

    private String room_type_alias;
    private String area;
    private String orientation;
    private String house_style;
    private String contact_tel;
    private String vr_link;
    private String bed_num_str;


    public String getArea() {
        return area;
    }

    /**
     * Returns the list reference itself, so a caller that modifies it changes this bean's banners
     * too.
     */
    public List<String> getBanner_pic() {
        return banner_pic;
    }

    public String getBed_num_str() {
        return bed_num_str;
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
     * Named getFavor rather than isFavor; the primitive boolean reads false when unset.
     */
    public boolean getFavor() {
        return favor;
    }

    public String getHouse_style() {
        return house_style;
    }

    public Integer getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public String getMonth_price() {
        return month_price;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getProject_id() {
        return project_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public String getRoom_name() {
        return room_name;
    }

    public String getRoom_type_alias() {
        return room_type_alias;
    }

    public String getRoom_type_id() {
        return room_type_id;
    }

    public String getSimple_location() {
        return simple_location;
    }

    public String getVr_link() {
        return vr_link;
    }

    public HouseGtolistBean setId(Integer id) {
        this.id = id;
        return this;
    }

    /**
     * Declared after the getter that returns it, which Java allows because field position does not
     * affect access.
     */
    private List<String> banner_pic;

    public HouseGtolistBean setLocation(String location) {
        this.location = location;
        return this;
    }

    public HouseGtolistBean setMonth_price(String month_price) {
        this.month_price = month_price;
        return this;
    }

    public HouseGtolistBean setProject_name(String project_name) {
        this.project_name = project_name;
        return this;
    }

    public HouseGtolistBean setRoom_name(String room_name) {
        this.room_name = room_name;
        return this;
    }

    public HouseGtolistBean setSimple_location(String simple_location) {
        this.simple_location = simple_location;
        return this;
    }
}

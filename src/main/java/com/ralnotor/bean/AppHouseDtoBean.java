/*
 * Holds one room listing's project, location, price, bed and contact text, along with ids for
 * city, project and room type. It implements Serializable so Java object serialization can write
 * it. Every field except the selection flag is read-only through this class.
 */
package com.ralnotor.bean;

import java.io.Serializable;
import java.util.List;

public class AppHouseDtoBean implements Serializable {
    private String area;
    /**
     * getBanner_pic returns this stored reference, so changes a caller makes to the list show up
     * in this bean.
     */
    private List<String> banner_pic;
    private String bed_num_str;
    private String brand_name;
    private int city_id;
    private String contact_tel;
    private boolean favor;
    private String house_style;
    private long id;
    private boolean isSelect;
    private String location;
    /**
     * The price is kept as text, not a number; parse it before doing arithmetic.
     */
    private String month_price;
    private int project_id;
    private String project_name;
    private String room_name;
    private String room_type_alias;
    private int room_type_id;
    private String simple_location;

    public String getArea() {
        return area;
    }

    public List<String> getBanner_pic() {
        return banner_pic;
    }

    public String getBed_num_str() {
        return bed_num_str;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public int getCity_id() {
        return city_id;
    }

    public String getContact_tel() {
        return contact_tel;
    }

    public boolean getFavor() {
        return favor;
    }

    public String getHouse_style() {
        return house_style;
    }

    public long getId() {
        return id;
    }

    public String getLocation() {
        return location;
    }

    public String getMonth_price() {
        return month_price;
    }

    public int getProject_id() {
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

    public int getRoom_type_id() {
        return room_type_id;
    }

    public String getSimple_location() {
        return simple_location;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Returns this so selection can be set inside a chained expression; the flag defaults to
     * false.
     */
    public AppHouseDtoBean setSelect(boolean select) {
        isSelect = select;
        return this;
    }
}

/*
 * Read-only contact card holding brand name, butler name, icon and phone, all as strings. Any
 * unset value returns null.
 */
package com.ralnotor.bean.response;

public class ButlerBean {
    private String brand_name;
    private String butler_name;
    private String user_icon;
    private String user_phone;

    public String getBrand_name() {
        return brand_name;
    }

    public String getButler_name() {
        return butler_name;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public String getUser_phone() {
        return user_phone;
    }
}

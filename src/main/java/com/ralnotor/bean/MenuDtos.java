/*
 * Read-only pair of a business code and a menu status, both plain strings exposed through getters.
 */
package com.ralnotor.bean;

/**
 * Descr：菜单
 */
public class MenuDtos {

    private String business_code;
    private String menu_status;

    public String getBusiness_code() {
        return business_code;
    }

    public String getMenu_status() {
        return menu_status;
    }
}

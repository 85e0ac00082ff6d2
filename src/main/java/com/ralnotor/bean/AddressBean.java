/*
 * Holds an address entry's int id and name, exposed through getters only.
 */
package com.ralnotor.bean;

/**
 * 省/市/区县 地址项, province_city_list 的元素
 */
public class AddressBean {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

/*
 * Holds a type string and an amount kept as text. Each has a plain getter and a setter that
 * returns nothing.
 */
package com.ralnotor.bean;

public class EnergyBean {

    /**
     * type : ENERGY
     * get_money : 1000
     * log_id : 23
     */

    private String type;
    private String get_money;


    public String getGet_money() { return get_money; }

    public String getType() { return type; }

    public void setGet_money(String get_money) { this.get_money = get_money; }

    public void setType(String type) { this.type = type; }
}

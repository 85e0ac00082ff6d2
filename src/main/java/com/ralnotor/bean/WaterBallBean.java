/*
 * Holder with public fields for a number, a name, a record id and a default flag, set directly or
 * through the four-argument constructor.
 */
package com.ralnotor.bean;

public class WaterBallBean {
    public String number;
    public String name;
    public String record_id;
    public boolean isDefault;

    /**
     * Leaves all the strings null and isDefault false.
     */
    public WaterBallBean() {
    }

    public WaterBallBean(String number, String name, String record_id, boolean isDefault) {
        this.number = number;
        this.name = name;
        this.record_id = record_id;
        this.isDefault = isDefault;

    }
}

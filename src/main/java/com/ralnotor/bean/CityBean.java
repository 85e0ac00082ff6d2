package com.ralnotor.bean;

/**
 * Holds one city entry. The id and name come from the data, and isSelected is local selection
 * state that starts false.
 */
public class CityBean {

    /**
     * city_id : 350200
     * city_name : 厦门市
     */

    private String id;
    private String name;
    private boolean isSelected;

    /**
     * The accessor names keep the city_id and city_name keys from the sample, while the stored
     * fields are named id and name.
     */
    public String getCity_id() {
        return id;
    }

    public String getCity_name() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public CityBean setCity_id(String id) {
        this.id = id;
        return this;
    }

    public CityBean setCity_name(String name) {
        this.name = name;
        return this;
    }

    /**
     * Returns this, so the selection can be chained with the id and name setters.
     */
    public CityBean setSelected(boolean selected) {
        isSelected = selected;
        return this;
    }
}

/*
 * Search filter for house listings: paging, city, brand, project, room count, a price range and
 * orientation. Every field is a boxed Integer or a String, so a filter the caller never sets stays
 * null rather than 0. An absent filter can therefore be told apart from a real zero value.
 */
package com.ralnotor.bean.request;

public class HouseSearchRequest {
    private Integer page_num;
    private Integer page_size;
    private Integer city_id;
    private Integer brand_id;
    private Integer project_id;
    private Integer room_num;
    /**
     * Start and end price bound a range, but nothing here requires start to be at most end: a
     * start of 5000 with an end of 3000 is stored exactly as given.
     */
    private Integer start_price;
    private Integer end_price;
    private String orientation;

    public Integer getBrand_id() {
        return brand_id;
    }

    public Integer getCity_id() {
        return city_id;
    }

    public Integer getEnd_price() {
        return end_price;
    }

    public String getOrientation() {
        return orientation;
    }

    public Integer getPage_num() {
        return page_num;
    }

    public Integer getPage_size() {
        return page_size;
    }

    public Integer getProject_id() {
        return project_id;
    }

    public Integer getRoom_num() {
        return room_num;
    }

    public Integer getStart_price() {
        return start_price;
    }

    /**
     * Unlike the other setters, setBrand_id returns void, so it cannot sit inside a chain of calls
     * and must be a separate statement.
     */
    public void setBrand_id(Integer brand_id) {
        this.brand_id = brand_id;
    }

    public HouseSearchRequest setCity_id(Integer city_id) {
        this.city_id = city_id;
        return this;
    }

    public HouseSearchRequest setEnd_price(Integer end_price) {
        this.end_price = end_price;
        return this;
    }

    public HouseSearchRequest setOrientation(String orientation) {
        this.orientation = orientation;
        return this;
    }

    public HouseSearchRequest setPage_num(Integer page_num) {
        this.page_num = page_num;
        return this;
    }

    public HouseSearchRequest setPage_size(Integer page_size) {
        this.page_size = page_size;
        return this;
    }

    public HouseSearchRequest setProject_id(Integer project_id) {
        this.project_id = project_id;
        return this;
    }

    public HouseSearchRequest setRoom_num(Integer room_num) {
        this.room_num = room_num;
        return this;
    }

    public HouseSearchRequest setStart_price(Integer start_price) {
        this.start_price = start_price;
        return this;
    }
}

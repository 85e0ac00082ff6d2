/*
 * Page query for panorama items, filled only through its constructor; it has no setters or
 * getters.
 */
package com.ralnotor.bean.request;

public class PanoramaRequest {
    private String surface_show;

    //分页属性 每页请求条目数目
    private int page_size;

    //分页属性 当前请求页
    private int page_num;

    private String city_id;

    /**
     * Arguments run city id, surface_show, page number, page size.
     */
    public PanoramaRequest(String city_id,String surface_show, int page_num, int page_size) {
        this.surface_show = surface_show;
        this.page_num = page_num;
        this.page_size = page_size;
        this.city_id = city_id;
    }
}

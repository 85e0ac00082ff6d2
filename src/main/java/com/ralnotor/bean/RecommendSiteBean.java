/*
 * Read-only holder for one recommended entry: an id, a title and a list of image Strings.
 */
package com.ralnotor.bean;

import java.util.List;

/**
 * 推荐的动态
 */
public class RecommendSiteBean {
    private List<String> image_url;
    private String site_id;
    private String site_title;

    /**
     * Returns the stored list reference itself, so changes made to it show in this bean.
     */
    public List<String> getImage_url() {
        return image_url;
    }

    public String getSite_id() {
        return site_id;
    }

    public String getSite_title() {
        return site_title;
    }
}

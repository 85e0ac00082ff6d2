/*
 * Holds the detail of a community activity: detail and enroll URLs, share image, title and text,
 * and a favor flag.
 */
package com.ralnotor.bean.response;

public class CommunityActivitiesDetail {
    private String detail_url;
    private String enroll_url;
    private String share_desc;
    private String share_img;
    private String share_title;
    private boolean favor;

    public String getDetail_url() {
        return detail_url;
    }

    public String getEnroll_url() {
        return enroll_url;
    }

    /**
     * Returns share_desc under the name getShare_content; there is no getShare_desc.
     */
    public String getShare_content() {
        return share_desc;
    }

    public String getShare_img() {
        return share_img;
    }


    public String getShare_title() {
        return share_title;
    }

    public boolean isFavor() {
        return favor;
    }
}

/*
 * Carries five text values for an activity detail: title, body, thumbnail URL, sharing copy and
 * sharing links. Each value is only readable, and any unset one reads as null.
 */
package com.ralnotor.bean.response;

public class ActivityDetailResponse {

    private String detail;
    private String sharing_copywriting;
    private String sharing_links;
    private String thumbnail_url;
    private String title;

    public String getDetail() {
        return detail;
    }

    public String getSharing_copywriting() {
        return sharing_copywriting;
    }

    public String getSharing_links() {
        return sharing_links;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public String getTitle() {
        return title;
    }
}

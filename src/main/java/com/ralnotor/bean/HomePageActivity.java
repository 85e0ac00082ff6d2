/*
 * Read-only home page activity entry: title, type, image, content, status, a start and end time, a
 * top flag and a share link. ONLINE and TOP are constants for comparing with the status and top
 * values.
 */
package com.ralnotor.bean;

public class HomePageActivity {
    public static final String ONLINE = "ONLINE";
    /**
     * Compared with the int top field; any other value, including the default 0, is not top.
     */
    public static final int TOP = 1;
    private String id;
    private String title;
    private String type;
    private String image_url;
    private String banner_content;
    private String status;
    private long project_id;
    /**
     * Primitive longs, so unset start and end times read as 0 rather than null.
     */
    private long start_time;
    private long end_time;
    private int top;
    private String sharing_links;

    public String getBannerContent() {
        return banner_content;
    }

    public long getEndTime() {
        return end_time;
    }

    public String getId() {
        return id;
    }

    public String getImageUrl() {
        return image_url;
    }

    public long getProject_id() {
        return project_id;
    }

    public String getSharing_links() {
        return sharing_links;
    }

    public long getStartTime() {
        return start_time;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public int getTop() {
        return top;
    }

    public String getType() {
        return type;
    }
}

/*
 * Carries duration and jump as ints, a jump_url, image and thumbnail urls, a title and
 * sharing_copywriting text. jump is an int rather than a boolean, so callers test its value; the
 * unit of duration is not set by this class.
 */
package com.ralnotor.bean.response;

public class HelloInfoResponse {
    private int duration;
    private int jump;
    private String jump_url;
    private String image_url;
    private String title;
    private String sharing_copywriting;
    private String thumbnail_url;

    public int getDuration() {
        return duration;
    }

    public int getJump() {
        return jump;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getTitle() {
        return title;
    }

    public String getSharing_copywriting() {
        return sharing_copywriting;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

}

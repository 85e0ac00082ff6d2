/*
 * Holds an id, a title and an is_show int.
 */
package com.ralnotor.bean.response;

public class ShowNoticeDialogResponse {
    private int id;
    private String title;
    /**
     * Unset ints are 0, so a missing is_show reads as not shown.
     */
    private int is_show;//是否展示(0 不展示 1 展示)

    public int getId() {
        return id;
    }

    public int getIs_show() {
        return is_show;
    }

    public String getTitle() {
        return title;
    }
}

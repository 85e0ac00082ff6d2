/*
 * One business entry in a room view: a name, an icon id and whether a red circle shows, with
 * chainable setters.
 */
package com.ralnotor.bean;

public class RoomBusinessBean {
    private String businessName;
    private int iconId;//业务图标id
    private boolean isShowRedCircle;

    public String getBusinessName() {
        return businessName;
    }

    public int getIconId() {
        return iconId;
    }

    public boolean isShowRedCircle() {
        return isShowRedCircle;
    }

    public RoomBusinessBean setBusinessName(String businessName) {
        this.businessName = businessName;
        return this;
    }

    public RoomBusinessBean setIconId(int iconId) {
        this.iconId = iconId;
        return this;
    }

    /**
     * The field is isShowRedCircle, read by isShowRedCircle() and written here; returns this, e.g.
     * setBusinessName(n).setIconId(i).setShowRedCircle(true).
     */
    public RoomBusinessBean setShowRedCircle(boolean showRedCircle) {
        isShowRedCircle = showRedCircle;
        return this;
    }
}

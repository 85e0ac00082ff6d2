/*
 * Holds a business entry's name, red-dot flag and icon id. Each setter returns this, so an entry
 * can be built in one chained expression; unset fields stay null, false and 0.
 */
package com.ralnotor.bean;

public class BusinessBean {
    //业务名称
    private String businessName;
    //红点相关
    private boolean isShowRedCircle;
    //图标
    private int iconId;

    public String getBusinessName() {
        return businessName;
    }

    public BusinessBean setBusinessName(String businessName) {
        this.businessName = businessName;
        return this;
    }

    public boolean isShowRedCircle() {
        return isShowRedCircle;
    }

    public BusinessBean setShowRedCircle(boolean showRedCircle) {
        isShowRedCircle = showRedCircle;
        return this;
    }

    public int getIconId() {
        return iconId;
    }

    public BusinessBean setIconId(int iconId) {
        this.iconId = iconId;
        return this;
    }
}

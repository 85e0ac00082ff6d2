/*
 * Holds a today_warning text and a popup flag that is false when unset.
 */
package com.ralnotor.bean.response;

public class SafetyNoticesResponse {
    private String today_warning;
    private boolean popup;

    public String getToday_warning() {
        return today_warning;
    }

    public boolean isPopup() {
        return popup;
    }
}

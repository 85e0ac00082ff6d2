/*
 * Carries outage_text plus enable_status and enable_state, all strings; ON is the constant
 * declared for enable_state.
 */
package com.ralnotor.bean.response;

public class IntelligDeviceResponse {


    public static final String ON = "ON";

    /**
     * outage_text : ---
     * enable_status : true
     * enable_state : ON/OFF(ON代表显示)
     */
    private String outage_text;
    /**
     * A String even though the sample shows true, so compare text rather than read a boolean.
     */
    private String enable_status;
    private String enable_state;

    public String getEnable_state() {
        return enable_state;
    }

    public String getEnable_status() {
        return enable_status;
    }

    public String getOutage_text() {
        return outage_text;
    }
}

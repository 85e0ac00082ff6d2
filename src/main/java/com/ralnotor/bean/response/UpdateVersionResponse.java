/*
 * Carries an upgrade value, an apk_url and describe text.
 */
package com.ralnotor.bean.response;

public class UpdateVersionResponse {
    /**
     * Each constant equals its name. FORCE.equals(getUpgrade()) returns false rather than throwing
     * when upgrade is null.
     */
    public static final String NONE = "NONE";
    public static final String REMIND = "REMIND";
    public static final String FORCE = "FORCE";
    private String upgrade;
    private String apk_url;
    private String describe;

    public String getApk_url() {
        return apk_url;
    }

    public String getDescribe() {
        return describe;
    }

    public String getUpgrade() {
        return upgrade;
    }
}

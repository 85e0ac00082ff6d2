/*
 * Filter for listing repair or cleaning records by status and type, with getters and chaining
 * setters for its two string fields.
 */
package com.ralnotor.bean.request;

public class FixAndCleanListRequest {
    /**
     * Type and status values kept as constants; the setters take any string and never check it
     * against them.
     */
    public static final String TYPE_FIX = "REPAIR";
    public static final String TYPE_CLEAN = "CLEAN";

    public static final String STATUS_WAITING = "WAITING";
    public static final String STATUS_EFFECTIVE = "EFFECTIVE";
    public static final String STATUS_INVALID = "INVALID";
    public static final String STATUS_FIXED = "FIXED";
    private String repair_status;
    private String repair_type;


    public String getRepairStatus() {
        return repair_status;
    }

    public String getRepairType() {
        return repair_type;
    }

    public FixAndCleanListRequest setRepairStatus(String repair_status) {
        this.repair_status = repair_status;
        return this;
    }

    public FixAndCleanListRequest setRepairType(String repair_type) {
        this.repair_type = repair_type;
        return this;
    }
}

/*
 * Carries only one repair_id string, returned as is.
 */
package com.ralnotor.bean.response;

public class RepairIdResponse {
    private String repair_id;

    public String getRepair_id() {
        return repair_id;
    }
}

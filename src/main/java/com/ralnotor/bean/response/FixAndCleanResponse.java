/*
 * Wraps client_repair_info_dtos and exposes it only through a static, null-tolerant accessor.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.FixAndCleanInfo;

import java.util.List;

public class FixAndCleanResponse {

    private List<FixAndCleanInfo> client_repair_info_dtos;

    public FixAndCleanResponse() {
    }

    /**
     * Returns null for a null response and otherwise the list, which may itself be null, so
     * callers see the same null in both cases.
     */
    public static List<FixAndCleanInfo> getList(FixAndCleanResponse fixAndCleanResponse) {
        if (fixAndCleanResponse == null) {
            return null;
        } else {
            return fixAndCleanResponse.client_repair_info_dtos;
        }
    }
}

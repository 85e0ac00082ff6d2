/*
 * Binds lease_expired_info_dtos to LeaseExpiredInfo items; the same key maps to other element
 * types in sibling classes.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.LeaseExpiredInfo;

import java.util.List;

public class LeaseExpiredInfoResponse {

    /**
     * lease_expired_info_dtos : []
     */

    private List<LeaseExpiredInfo> lease_expired_info_dtos;


    public List<LeaseExpiredInfo> getLease_expired_info_dtos() {
        return lease_expired_info_dtos;
    }
}

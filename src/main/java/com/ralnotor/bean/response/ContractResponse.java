/*
 * Holds only a list of LeaseExpiredInfoDtos entries, read through one getter and null when never
 * assigned.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.LeaseExpiredInfoDtos;

import java.util.List;

public class ContractResponse {
    private List<LeaseExpiredInfoDtos> lease_expired_info_dtos;

    public List<LeaseExpiredInfoDtos> getLease_expired_info_dtos() {
        return lease_expired_info_dtos;
    }
}

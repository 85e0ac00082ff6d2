/*
 * Holds lease_expired_info_dtos as LeaseExpiredInfoDTO items with a setter, so the list can be
 * replaced after binding; the setter stores the reference as given.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.LeaseExpiredInfoDTO;

import java.util.List;

public class LeaseExpiredListResponse {


    private List<LeaseExpiredInfoDTO> lease_expired_info_dtos;

    public List<LeaseExpiredInfoDTO> getLease_expired_info_dtos() {
        return lease_expired_info_dtos;
    }

    public void setLease_expired_info_dtos(List<LeaseExpiredInfoDTO> lease_expired_info_dtos) {
        this.lease_expired_info_dtos = lease_expired_info_dtos;
    }

}

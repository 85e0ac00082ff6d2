/*
 * Binds the lease_expired_info_dtos key to EaseExpiredInfoDtos items; other classes here map the
 * same key to different element types.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.EaseExpiredInfoDtos;

import java.util.List;

public class EaseExpiredResponse {

    private List<EaseExpiredInfoDtos> lease_expired_info_dtos;

    public List<EaseExpiredInfoDtos> getLease_expired_info_dtos() {
        return lease_expired_info_dtos;
    }

}

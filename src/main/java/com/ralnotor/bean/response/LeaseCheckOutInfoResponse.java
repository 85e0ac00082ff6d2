/*
 * Bundles room, account and expiry details as three nested DTOs. Unlike most replies here, each
 * has a setter, so code can swap one part after parsing while the other two stay as bound.
 * LeaseExpiredInfoDTO is also the element type of LeaseExpiredListResponse.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.CheckOutRoomInfoDTO;
import com.ralnotor.bean.LeaseAccountInfoDTO;
import com.ralnotor.bean.LeaseExpiredInfoDTO;

public class LeaseCheckOutInfoResponse {

    private CheckOutRoomInfoDTO check_out_room_info_dto;
    private LeaseAccountInfoDTO lease_account_info_dto;
    private LeaseExpiredInfoDTO lease_expired_info_dto;

    public CheckOutRoomInfoDTO getCheck_out_room_info_dto() {
        return check_out_room_info_dto;
    }

    public void setCheck_out_room_info_dto(CheckOutRoomInfoDTO check_out_room_info_dto) {
        this.check_out_room_info_dto = check_out_room_info_dto;
    }

    public LeaseAccountInfoDTO getLease_account_info_dto() {
        return lease_account_info_dto;
    }

    public void setLease_account_info_dto(LeaseAccountInfoDTO lease_account_info_dto) {
        this.lease_account_info_dto = lease_account_info_dto;
    }

    public LeaseExpiredInfoDTO getLease_expired_info_dto() {
        return lease_expired_info_dto;
    }

    /**
     * Replaces only the expiry part; passing null clears it with no check.
     */
    public void setLease_expired_info_dto(LeaseExpiredInfoDTO lease_expired_info_dto) {
        this.lease_expired_info_dto = lease_expired_info_dto;
    }
}

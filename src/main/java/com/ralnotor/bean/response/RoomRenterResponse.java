/*
 * Holds a room name and the list of LeaseRenterInfoDtolist renter entries for it, each read
 * through a getter that returns the field as is.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.LeaseRenterInfoDtolist;

import java.util.List;

public class RoomRenterResponse {
    private String room_name;
    private List<LeaseRenterInfoDtolist> lease_renter_info_dtolist;

    public List<LeaseRenterInfoDtolist> getLease_renter_info_dtolist() {
        return lease_renter_info_dtolist;
    }

    public String getRoom_name() {
        return room_name;
    }
}

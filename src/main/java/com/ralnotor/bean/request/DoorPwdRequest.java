/*
 * Holds one long lease room id, 0 until setLeaseRoomId is called.
 */
package com.ralnotor.bean.request;

public class DoorPwdRequest {
    private long leaseRoomId;

    public void setLeaseRoomId(long leaseRoomId) {
        this.leaseRoomId = leaseRoomId;
    }
}

/*
 * Wraps a list of RoomOfbillBean, which needs no import because it shares this package.
 */
package com.ralnotor.bean.response;

import java.util.List;

public class RoomOfbillResponse {
    private List<RoomOfbillBean> room_of_bill_list;

    public List<RoomOfbillBean> getRoom_of_bill_list() {
        return room_of_bill_list;
    }
}

/*
 * Pairs a user_info_dto with a lease_room_dto; the getters are named getUserInfo and getLeaseInfo
 * rather than following the key names.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.LeaseInfo;
import com.ralnotor.bean.UserInfo;

public class LeaseResponse {

    /**
     * user_info_dto : {"client_user_image_id":1,"client_user_type":1,"email":"xxxxxxxxxx"}
     * lease_room_dto : {"building_name":"xxxxxxxxxx","company_image_url":"http://","except_check_out_date":1,"lease_order_no":"xxxxxxxxxx","order_no":"xxxxxxxxxx","project_name":"xxxxxxxxxx","room_name":"xxxxxxxxxx","xxxxxxxxxx":"xxxxxxxxxx"}
     */

    private UserInfo user_info_dto;
    /**
     * The sample gives except_check_out_date as 1, a bare number whose meaning this class does not
     * define.
     */
    private LeaseInfo lease_room_dto;

    public LeaseInfo getLeaseInfo() {
        return lease_room_dto;
    }

    public UserInfo getUserInfo() {
        return user_info_dto;
    }

}

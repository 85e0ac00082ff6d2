/*
 * Wraps one list of UserPrizeRecordBean records, returned by its getter as the same list object,
 * or null if unset.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.UserPrizeRecordBean;

import java.util.List;

public class UserPrizeRecordResponse {
    private List<UserPrizeRecordBean> user_prize_record_dtos;

    public List<UserPrizeRecordBean> getUser_prize_record_dtos() {
        return user_prize_record_dtos;
    }
}

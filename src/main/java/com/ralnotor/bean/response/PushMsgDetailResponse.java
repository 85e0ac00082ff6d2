/*
 * Wraps a single MessageDto, returned as is by getMessage_dto.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.MessageDto;

public class PushMsgDetailResponse {
    private MessageDto message_dto;

    public MessageDto getMessage_dto() {
        return message_dto;
    }
}

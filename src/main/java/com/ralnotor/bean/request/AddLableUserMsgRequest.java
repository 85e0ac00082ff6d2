/*
 * Request holding a list of LabelDtos, one UserMessageDto and a type string; the three setters
 * return this so it chains, and no getters exist.
 */
package com.ralnotor.bean.request;

import com.ralnotor.bean.LabelDtos;
import com.ralnotor.bean.UserMessageDto;

import java.util.List;

public class AddLableUserMsgRequest {
    /**
     * The list reference is stored as given, so later changes to the caller's list show up here.
     */
    private List<LabelDtos> labelDTOS;
    private UserMessageDto userMessageDTO ;
    private String type;

    public AddLableUserMsgRequest setLabelDTOS(List<LabelDtos> labelDTOS) {
        this.labelDTOS = labelDTOS;
        return this;
    }

    public AddLableUserMsgRequest setType(String type) {
        this.type = type;
        return this;
    }

    public AddLableUserMsgRequest setUserMessageDTO(UserMessageDto userMessageDTO) {
        this.userMessageDTO = userMessageDTO;
        return this;
    }
}

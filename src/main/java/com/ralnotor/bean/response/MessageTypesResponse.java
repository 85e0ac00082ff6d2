/*
 * Wraps one list of MessageTypesBean; the getter returns the field itself, which stays null unless
 * filled.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.MessageTypesBean;

import java.util.List;

public class MessageTypesResponse {
    private List<MessageTypesBean> message_types;

    public List<MessageTypesBean> getMessage_types() {
        return message_types;
    }
}

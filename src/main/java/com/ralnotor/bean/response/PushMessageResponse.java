/*
 * Holds a message list with a total and a red-point value.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.MessageDto;

import java.util.List;

public class PushMessageResponse {
    /**
     * show_red_point and total are both strings, so a flag or count test must compare or parse
     * text.
     */
    private String show_red_point;
    private String total;
    private List<MessageDto> message_list;

    public List<MessageDto> getMessage_list() {
        return message_list;
    }

    public String getShow_red_point() {
        return show_red_point;
    }

    public String getTotal() {
        return total;
    }
}

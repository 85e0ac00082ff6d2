/*
 * Wraps one list of RebateChannelTabBean tabs, which stays null unless the field is filled.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.RebateChannelTabBean;

import java.util.List;

public class RebateChannelResponse {
    private List<RebateChannelTabBean> channel_tab_list;

    public List<RebateChannelTabBean> getChannel_tab_list() {
        return channel_tab_list;
    }
}

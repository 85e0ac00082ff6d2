/*
 * Read-only channel entry holding a promotion id, a channel name and a channel key, all strings
 * exposed through getters.
 */
package com.ralnotor.bean;

public class RebateChannelTabBean {

    private String promotion_id;
    private String channel_name;
    private String channel_key;

    public String getChannel_key() {
        return channel_key;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public String getPromotion_id() {
        return promotion_id;
    }
}

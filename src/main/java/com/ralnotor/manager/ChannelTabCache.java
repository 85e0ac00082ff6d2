/*
 * An eagerly created singleton holding the last channel tab list. ConfigSyncHelper writes it, and
 * readers get the same list reference, or null before the first load or after a failed one.
 */
package com.ralnotor.manager;

import com.ralnotor.bean.RebateChannelTabBean;

import java.util.List;

/**
 * 返利频道标签的内存缓存，供搜索页和频道跳转使用。
 */
public class ChannelTabCache {

    private static final ChannelTabCache INSTANCE = new ChannelTabCache();

    private List<RebateChannelTabBean> channelTabs;

    private ChannelTabCache() {
    }

    public static ChannelTabCache getInstance() {
        return INSTANCE;
    }

    /**
     * @return 最近一次缓存的频道，未加载或已清空时为 null
     */
    public List<RebateChannelTabBean> getChannelTabs() {
        return channelTabs;
    }

    public void setChannelTabs(List<RebateChannelTabBean> channelTabs) {
        this.channelTabs = channelTabs;
    }
}

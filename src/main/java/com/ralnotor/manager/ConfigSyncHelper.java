/*
 * Loads the rebate channel tabs through ActivitiesViewModel and writes each observed result into
 * ChannelTabCache. The observer is tied to the activity's lifecycle, so updates stop once it is
 * destroyed.
 */
package com.ralnotor.manager;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.FragmentActivity;

import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.RebateChannelResponse;
import com.ralnotor.viewmodel.ActivitiesViewModel;

/**
 * 登录后同步返利频道配置到 {@link ChannelTabCache}；请求失败时清空缓存。
 */
public class ConfigSyncHelper {

    private final Activity activity;

    public ConfigSyncHelper(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        // The activity passed in must be a FragmentActivity, or this cast throws
        // ClassCastException.
        FragmentActivity owner = (FragmentActivity) activity;
        ViewModelProviders.of(owner)
                .get(ActivitiesViewModel.class)
                .getChannelTab()
                .observe(owner, data -> {
                    RebateChannelResponse response = ServerBean.safeGetBizResponse(data);
                    // A null response clears the cache rather than keeping stale tabs.
                    ChannelTabCache.getInstance().setChannelTabs(response == null ? null : response.getChannel_tab_list());
                });
    }
}

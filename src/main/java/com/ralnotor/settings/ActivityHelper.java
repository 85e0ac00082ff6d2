/*
 * Fetches the user profile through UserInfoViewModel and stores each non-null result in
 * UserManager, which also persists it. The observer follows the activity's lifecycle.
 */
package com.ralnotor.settings;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.support.v4.app.FragmentActivity;

import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.viewmodel.UserInfoViewModel;

/**
 * 登录后从服务器取最新的用户信息存入 {@link UserManager}。
 */
public class ActivityHelper {

    private final Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public void init() {
        // init requires a FragmentActivity; any other Activity makes this cast throw.
        FragmentActivity owner = (FragmentActivity) activity;
        ViewModelProviders.of(owner)
                .get(UserInfoViewModel.class)
                .getUserInfo()
                .observe(owner, response -> {
                    UserInfo userInfo = ServerBean.safeGetBizResponse(response);
                    // A null result leaves the stored user untouched instead of clearing it.
                    if (userInfo != null) {
                        UserManager.getInstance().setUserInfo(userInfo);
                    }
                });
    }
}

/*
 * Derives login state from the user info held by UserManager and from the stored Token.
 */
package com.ralnotor.util;

import android.text.TextUtils;

import com.ralnotor.bean.UserInfo;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.SpUtils;

/**
 * 登录状态判断。
 */
public class AppStateUtils {

    /**
     * 已登录：UserManager 里有带 userId 的用户信息
     */
    public static boolean isLoggedIn() {
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // A null user info and a null or empty userId both count as logged out.
        return userInfo != null && !TextUtils.isEmpty(userInfo.getUserId());
    }

    /**
     * 需要先登录：当前没有登录用户
     */
    public static boolean isLoginRequired() {
        return !isLoggedIn();
    }

    /**
     * 登录态正在恢复：本地存有 Token，但用户信息还没回来（MainActivity 正在静默重新登录），
     * 这时页面先不加载数据。
     */
    public static boolean shouldSkipLoad() {
        // True only when both hold: the user is not logged in and a token is present; a logged-out
        // user with no token gives false, and isLoginRequired applies instead.
        return !isLoggedIn() && !TextUtils.isEmpty(SpUtils.getString("Token", null));
    }
}

/*
 * Application subclass that stores itself in a static field and starts the push and statistics
 * SDKs when the process starts. getInstance and getContext return that same object, and both
 * return null until onCreate has run.
 */
package com.ralnotor.global;

import android.app.Application;
import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口
 */
public class App extends Application {

    private static App instance;

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the SDKs start, so anything they trigger can already reach getContext.
        instance = this;
        // 推送：之后各页面读取 JPushInterface.getRegistrationID 上报
        JPushInterface.init(this);
        // 统计：各页面的 TCAgent.onPageStart/onEvent/onLogin
        TCAgent.init(this);
    }
}

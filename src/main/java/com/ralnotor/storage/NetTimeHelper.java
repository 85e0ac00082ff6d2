/*
 * Gets the current time from the backend's HTTP Date header on a new background thread, falls back
 * to the device clock, and delivers the result on the main thread. The time is written through
 * NetTimeBean.getInstance().setDate, and the bean it returns is what the listener receives.
 */
package com.ralnotor.storage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralnotor.bean.response.NetTimeBean;
import com.ralnotor.api.ApiClient;
import com.ralnotor.config.ApiConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
 * 网络时间：取服务器响应头里的 Date，取不到时用本机时间；结果在主线程回调
 */
public class NetTimeHelper {

    private static final int TIMEOUT_MILLIS = 5000;

    public interface NetTimeListener {

        void onNetTimeReceived(NetTimeBean bean);
    }

    public static void requestNetTime(final NetTimeListener listener, Context context) {
        // Created on the calling thread but bound to the main looper, so the callback runs on the
        // UI thread wherever requestNetTime is called from.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                long time = fetchServerTime();
                // getDate returns 0 when the response has no Date header, and fetchServerTime
                // returns 0 on I/O errors; both cases use System.currentTimeMillis instead.
                if (time <= 0) {
                    time = System.currentTimeMillis();
                }
                final NetTimeBean bean = NetTimeBean.getInstance().setDate(new Date(time));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onNetTimeReceived(bean);
                    }
                });
            }
        }).start();
    }

    /**
     * 服务器时间（毫秒），失败返回 0
     */
    private static long fetchServerTime() {
        HttpURLConnection connection = null;
        try {
            // The URL comes from the system property named by ApiClient.BACKEND_PROPERTY when it
            // is set, otherwise ApiConfig.baseUrl. A malformed URL is an IOException, so it also
            // yields 0.
            connection = (HttpURLConnection) new URL(System.getProperty(ApiClient.BACKEND_PROPERTY, ApiConfig.baseUrl)).openConnection();
            // HEAD fetches headers only. Connect and read may each wait up to 5 s, so the callback
            // can come roughly 10 s after the request.
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.connect();
            return connection.getDate();
        } catch (IOException e) {
            return 0;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

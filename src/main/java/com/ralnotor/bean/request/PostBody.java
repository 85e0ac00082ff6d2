/*
 * Generic envelope that wraps any business request with fixed client fields set at construction.
 */
package com.ralnotor.bean.request;

import com.ralnotor.global.DeviceUtils;

import java.util.Locale;

public class PostBody<T> {
    public final int version = 78;
    public final String source = "ANDROID";
    /**
     * Language and device id are read once when the instance is created, so a locale change
     * afterwards is not reflected in an existing body.
     */
    public final String language = Locale.getDefault().getLanguage();
    public final String device_id = DeviceUtils.getDeviceId();
    public final String dt_monitor = "";

    public final T biz_request;

    public PostBody(T biz_request) {
        this.biz_request = biz_request;
    }

    @Override
    public String toString() {
        // biz_request is printed through its own toString.
        return "PostBody{" +
                "device_id='" + device_id + '\'' +
                ", version=" + version +
                ", source='" + source + '\'' +
                ", language='" + language + '\'' +
                ", dt_monitor='" + dt_monitor + '\'' +
                ", biz_request=" + biz_request +
                '}';
    }
}

/*
 * Builds the launch Bundle from the entrance and page names, plus params serialized by Gson.
 * "param" is left out when params is null. Example: params {id=1} gives param {"id":1}.
 */
package com.ralnotor.rn;

import android.os.Bundle;

import com.google.gson.Gson;

import java.util.Map;

/**
 * 组装RN页面的启动参数，交给RNFragment作为"RootRouter"的启动属性：
 * "entrance"为入口模块，"page"为页面名，"param"为页面参数的JSON（没有参数时不放）
 */
public class RNBundleBuilder {

    public static Bundle build(String entrance, String page, Map<String, Object> params) {
        Bundle bundle = new Bundle();
        bundle.putString("entrance", entrance);
        bundle.putString("page", page);
        if (params != null) {
            bundle.putString("param", new Gson().toJson(params));
        }
        return bundle;
    }
}

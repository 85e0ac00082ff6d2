/*
 * A React Native package whose createNativeModules returns a fresh list holding one UrlInfoModule
 * built on the given context. Register it with the React instance for JavaScript to reach that
 * module.
 */
package com.ralnotor.rn.packages;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.ralnotor.rn.rnmodule.UrlInfoModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 向RN注册地址信息模块"UrlInfo"
 */
public class ExtraReactPackage2 implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new UrlInfoModule(reactContext));
        return modules;
    }
}

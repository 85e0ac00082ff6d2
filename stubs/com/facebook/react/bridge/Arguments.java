// Stand-in for React Native's Arguments: makes the maps passed between native code and JS.
package com.facebook.react.bridge;

import java.util.Map;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    /**
     * 按JS传参的样子组装对象：数字都成为Double
     */
    public static WritableNativeMap makeNativeMap(Map<String, Object> map) {
        WritableNativeMap nativeMap = new WritableNativeMap();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            nativeMap.values.put(entry.getKey(), value instanceof Number ? (Object) ((Number) value).doubleValue() : value);
        }
        return nativeMap;
    }
}

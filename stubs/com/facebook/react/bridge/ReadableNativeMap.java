// Stand-in for React Native's ReadableNativeMap: the map type JS objects arrive as, here backed by a HashMap.
package com.facebook.react.bridge;

import java.util.HashMap;

public class ReadableNativeMap implements ReadableMap {
    protected final HashMap<String, Object> values = new HashMap<>();

    protected ReadableNativeMap() {
    }

    @Override
    public String getString(String name) {
        return (String) values.get(name);
    }

    public HashMap<String, Object> toHashMap() {
        return new HashMap<>(values);
    }
}

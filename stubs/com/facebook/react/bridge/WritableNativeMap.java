// Stand-in for React Native's WritableNativeMap: the map Arguments creates, here backed by a HashMap.
package com.facebook.react.bridge;

public class WritableNativeMap extends ReadableNativeMap implements WritableMap {

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }
}

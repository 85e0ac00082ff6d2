// Stand-in for React Native's WritableMap: a map native code fills to send to JS.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {

    void putString(String key, String value);
}

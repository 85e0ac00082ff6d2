// Stand-in for React Native's DeviceEventManagerModule: only its event emitter interface, which ReactContext implements by keeping the events.
package com.facebook.react.modules.core;

import android.support.annotation.Nullable;

public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter {

        void emit(String eventName, @Nullable Object data);
    }
}

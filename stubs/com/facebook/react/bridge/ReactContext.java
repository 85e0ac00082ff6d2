// Stand-in for React Native's ReactContext: no JS engine runs; the native modules are kept by name and called as JS would call them, and the device events emitted to JS are kept.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Pair;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactContext extends ContextWrapper {
    private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
    private final List<Pair<String, Object>> emittedEvents = new ArrayList<>();
    private final DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter =
        (eventName, data) -> emittedEvents.add(new Pair<>(eventName, data));
    private Activity currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    /**
     * 由实例管理器放入各个package创建的原生模块
     */
    public void initializeWithModules(Collection<NativeModule> modules) {
        for (NativeModule module : modules) {
            // A later module with a duplicate name silently replaces the earlier one in this stub;
            // React Native throws unless that module allows overriding.
            nativeModules.put(module.getName(), module);
        }
    }

    /**
     * JS模块里只有设备事件发送器：发出的事件都保留在getEmittedEvents里
     */
    public <T> T getJSModule(Class<T> jsInterface) {
        // Asking for any other JS module interface throws ClassCastException in this stub, where
        // React Native hands back a proxy for each registered JS module.
        return jsInterface.cast(eventEmitter);
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void onHostResume(Activity activity) {
        currentActivity = activity;
    }

    public void onHostDestroy() {
        currentActivity = null;
    }

    /**
     * 按JS里的名字取原生模块，没有时为null
     */
    public NativeModule getNativeModule(String moduleName) {
        return nativeModules.get(moduleName);
    }

    /**
     * 像JS那样调用模块的@ReactMethod方法（按方法名和参数个数找），在调用方线程执行
     */
    public void callNativeMethod(String moduleName, String methodName, Object... args) {
        NativeModule module = nativeModules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module " + moduleName);
        }
        for (Method method : module.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(ReactMethod.class) && method.getName().equals(methodName)
                && method.getParameterTypes().length == args.length) {
                method.setAccessible(true);
                Class<?>[] types = method.getParameterTypes();
                Object[] callArgs = args.clone();
                for (int i = 0; i < types.length; i++) {
                    // JS只有一种数字：按参数类型转成int或double
                    if (callArgs[i] instanceof Number && (types[i] == int.class || types[i] == Integer.class)) {
                        callArgs[i] = ((Number) callArgs[i]).intValue();
                    } else if (callArgs[i] instanceof Number && (types[i] == double.class || types[i] == Double.class)) {
                        callArgs[i] = ((Number) callArgs[i]).doubleValue();
                    }
                }
                try {
                    method.invoke(module, callArgs);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                }
                return;
            }
        }
        throw new IllegalArgumentException("No method " + moduleName + "." + methodName);
    }

    /**
     * 发给JS的设备事件：first为事件名，second为数据
     */
    public List<Pair<String, Object>> getEmittedEvents() {
        return emittedEvents;
    }
}

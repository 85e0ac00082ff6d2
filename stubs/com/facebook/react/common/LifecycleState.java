// Stand-in for React Native's LifecycleState: the host state the instance manager starts in.
package com.facebook.react.common;

public enum LifecycleState {
    RESUMED
}

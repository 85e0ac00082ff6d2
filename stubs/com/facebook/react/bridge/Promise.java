// Stand-in for React Native's Promise: a native method settles the JS promise with it.
package com.facebook.react.bridge;

public interface Promise {

    void resolve(Object value);

    void reject(Throwable throwable);
}

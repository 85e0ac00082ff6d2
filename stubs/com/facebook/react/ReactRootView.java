// Stand-in for React Native's ReactRootView: an empty view that starts the React context for its JS app (no JS engine runs to draw it).
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        reactInstanceManager.createReactContextInBackground();
    }

    // The stand-in's instance manager keeps no root views, so there is nothing to detach.
    public void unmountReactApplication() {
    }
}

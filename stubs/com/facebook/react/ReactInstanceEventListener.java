// Stand-in for React Native's runtime (a host that can't run here): only what the project calls.
package com.facebook.react;

import com.facebook.react.bridge.ReactContext;

public interface ReactInstanceEventListener {
    void onReactContextInitialized(ReactContext context);
}

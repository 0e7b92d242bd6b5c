// Stand-in for React Native's runtime (a host that can't run here): only what the project calls.
package com.facebook.react;

import com.facebook.react.bridge.ReactContext;

/** The new architecture's entry to a running React instance. */
public interface ReactHost {
    ReactContext getCurrentReactContext();

    void addReactInstanceEventListener(ReactInstanceEventListener listener);

    void removeReactInstanceEventListener(ReactInstanceEventListener listener);

    /** Starts the instance; listeners hear of its context once it is up. */
    void start();
}

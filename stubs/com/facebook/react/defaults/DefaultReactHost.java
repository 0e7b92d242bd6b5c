// Stand-in for React Native's runtime (a host that can't run here): only what the project calls.
package com.facebook.react.defaults;

import android.content.Context;

import com.facebook.react.ReactHost;
import com.facebook.react.ReactInstanceEventListener;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.ReactContext;

/** Makes the app's ReactHost over the same instance as its ReactNativeHost. */
public final class DefaultReactHost {
    private DefaultReactHost() {
    }

    /** The host keeps no state of its own: the instance is the ReactNativeHost's one manager. */
    public static ReactHost getDefaultReactHost(Context context, ReactNativeHost reactNativeHost) {
        final ReactInstanceManager manager = reactNativeHost.getReactInstanceManager();
        return new ReactHost() {
            @Override
            public ReactContext getCurrentReactContext() {
                return manager.getCurrentReactContext();
            }

            @Override
            public void addReactInstanceEventListener(ReactInstanceEventListener listener) {
                manager.addReactInstanceEventListener(listener);
            }

            @Override
            public void removeReactInstanceEventListener(ReactInstanceEventListener listener) {
                manager.removeReactInstanceEventListener(listener);
            }

            @Override
            public void start() {
                manager.createReactContextInBackground();
            }
        };
    }
}

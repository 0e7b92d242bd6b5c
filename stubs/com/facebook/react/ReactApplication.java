// Stand-in for React Native's runtime (a host that can't run here): only what the project calls.
package com.facebook.react;

/** Implemented by the app's Application: where the host finds its packages. */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();

    ReactHost getReactHost();
}

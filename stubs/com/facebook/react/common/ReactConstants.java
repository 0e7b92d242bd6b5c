// Stand-in for React Native's runtime (a host that can't run here): only what the project calls.
package com.facebook.react.common;

public final class ReactConstants {
    public static final String TAG = "ReactNative";

    private ReactConstants() {
    }
}

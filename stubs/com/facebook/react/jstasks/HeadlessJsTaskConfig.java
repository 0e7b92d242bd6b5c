// Stand-in for React Native's runtime (a host that can't run here): only what the project calls.
package com.facebook.react.jstasks;

import com.facebook.react.bridge.WritableMap;

/** A JS task to run without a UI: its registered name, its data and its limits. */
public class HeadlessJsTaskConfig {
    private final String mTaskKey;
    private final WritableMap mData;
    private final long mTimeout;
    private final boolean mAllowedInForeground;

    public HeadlessJsTaskConfig(String taskKey, WritableMap data, long timeout, boolean allowedInForeground) {
        mTaskKey = taskKey;
        mData = data;
        mTimeout = timeout;
        mAllowedInForeground = allowedInForeground;
    }

    @Override
    public String toString() {
        return mTaskKey + " " + mData + " (timeout " + mTimeout + " ms, foreground " + mAllowedInForeground + ")";
    }
}

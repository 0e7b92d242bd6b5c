// Stand-in for React Native's runtime (a host that can't run here): only what the project calls.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The context of a React instance: its native modules and the activity that shows it. */
public class ReactContext extends ContextWrapper {
    private final Map<String, NativeModule> mNativeModules = new ConcurrentHashMap<>();
    private WeakReference<Activity> mCurrentActivity = new WeakReference<>(null);

    public ReactContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity.get();
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    /** Lets the host that builds the modules register each one. */
    public void addNativeModule(NativeModule module) {
        mNativeModules.put(module.getName(), module);
    }

    /** The module registered under the name that JS knows it by, or null. */
    public NativeModule getNativeModule(String moduleName) {
        return mNativeModules.get(moduleName);
    }
}

// Stand-in for React Native's runtime (a host that can't run here): only what the project calls.
// Creating the context builds the native modules from the registered packages; there is no JS engine.
package com.facebook.react;

import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.UiThreadUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactInstanceManager {
    /** The older name of {@link com.facebook.react.ReactInstanceEventListener}. */
    public interface ReactInstanceEventListener extends com.facebook.react.ReactInstanceEventListener {
    }

    private final Context mApplicationContext;
    private final List<ReactPackage> mPackages;
    private final List<com.facebook.react.ReactInstanceEventListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile ReactApplicationContext mCurrentReactContext;

    ReactInstanceManager(Context applicationContext, List<ReactPackage> packages) {
        mApplicationContext = applicationContext;
        mPackages = packages;
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    public void addReactInstanceEventListener(com.facebook.react.ReactInstanceEventListener listener) {
        mListeners.add(listener);
    }

    public void removeReactInstanceEventListener(com.facebook.react.ReactInstanceEventListener listener) {
        mListeners.remove(listener);
    }

    /** Creates the context once and tells the listeners on the UI thread. */
    public void createReactContextInBackground() {
        UiThreadUtil.runOnUiThread(() -> {
            if (mCurrentReactContext == null) {
                ReactApplicationContext context = new ReactApplicationContext(mApplicationContext);
                for (ReactPackage reactPackage : mPackages) {
                    for (NativeModule module : reactPackage.createNativeModules(context)) {
                        context.addNativeModule(module);
                    }
                }
                mCurrentReactContext = context;
            }
            for (com.facebook.react.ReactInstanceEventListener listener : mListeners) {
                listener.onReactContextInitialized(mCurrentReactContext);
            }
        });
    }
}

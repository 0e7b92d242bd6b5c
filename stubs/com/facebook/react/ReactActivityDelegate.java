// Stand-in for React Native's runtime (a host that can't run here): only what the project calls.
// It shows a plain root view for the component (there is no JS to render it) and makes the
// activity the React context's current activity.
package com.facebook.react;

import android.app.Activity;
import android.widget.FrameLayout;

import com.facebook.react.bridge.ReactContext;

public class ReactActivityDelegate {
    private final Activity mActivity;
    private final String mMainComponentName;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    void onCreate() {
        FrameLayout rootView = new FrameLayout(mActivity);
        rootView.setTag(mMainComponentName);
        mActivity.setContentView(rootView);
        ReactHost host = ((ReactApplication) mActivity.getApplication()).getReactHost();
        host.addReactInstanceEventListener(new ReactInstanceEventListener() {
            @Override
            public void onReactContextInitialized(ReactContext context) {
                host.removeReactInstanceEventListener(this);
                onResume();
            }
        });
        host.start();
    }

    void onResume() {
        ReactContext context = ((ReactApplication) mActivity.getApplication()).getReactHost().getCurrentReactContext();
        if (context != null) {
            context.onHostResume(mActivity);
        }
    }
}

// Stand-in for the react-native-edge-to-edge plug-in (not served for this build): only what the
// project calls. It lays the current activity's window out edge to edge with transparent bars.
package com.zoontek.rnedgetoedge;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.UiThreadUtil;

public final class EdgeToEdgeModuleImpl {
    public static final EdgeToEdgeModuleImpl INSTANCE = new EdgeToEdgeModuleImpl();

    private EdgeToEdgeModuleImpl() {
    }

    /** Does nothing without a current activity. */
    public void applyEdgeToEdge(ReactApplicationContext reactContext) {
        final Activity activity = reactContext.getCurrentActivity();
        if (activity == null) {
            return;
        }
        UiThreadUtil.runOnUiThread(() -> {
            Window window = activity.getWindow();
            window.setDecorFitsSystemWindows(false);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        });
    }
}

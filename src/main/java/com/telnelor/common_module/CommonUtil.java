/*
 * Exposes a React Native module named CommonUtil. It gives JavaScript a distChannel constant, read
 * from the app manifest metadata, and a method that turns on edge-to-edge drawing. Native code can
 * also call the static getDistChannel with any Context.
 */
package com.telnelor.common_module;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.zoontek.rnedgetoedge.EdgeToEdgeModuleImpl;

import java.util.HashMap;
import java.util.Map;

public class CommonUtil extends ReactContextBaseJavaModule {
    private static final String RNC_PREFS = "REACT_NATIVE_COMMON_UTIL";
    private final ReactApplicationContext reactContext;

    public CommonUtil(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext=reactContext;
    }

    @Override
    public String getName() {
        return "CommonUtil";
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> data = new HashMap<>();
        data.put("distChannel", getDistChannel(getReactApplicationContext()));
        return data;
    }

    @ReactMethod
    public void applyEdgeToEdge(Promise promise) {
        try {
            EdgeToEdgeModuleImpl.INSTANCE.applyEdgeToEdge(reactContext);
            // The promise always resolves and never rejects: 1 on success, 0 when the call threw,
            // so callers test the value instead of catching.
            promise.resolve(1);
        }
        catch (Exception e) {
            Log.e("CommonUtil","applyEdgeToEdge error",e);
            promise.resolve(0);
        }
    }

    /**
     * 앱 채널명
     */
    public static String getDistChannel(Context context) {
        // Falls back to general when there is no package manager, no application info or no
        // metadata, or when the lookup throws. If metadata exists but has no DIST_CHANNEL entry,
        // Bundle.getString yields null, so null is returned rather than general.
        String channel="general";
        try {
            PackageManager pm=context.getPackageManager();
            if (null==pm) {
                return channel;
            }
            ApplicationInfo appInfo=pm.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            if (null==appInfo||null==appInfo.metaData) {
                return channel;
            }
            channel=appInfo.metaData.getString("DIST_CHANNEL");
        }
        catch (Exception ex) {
            Log.e("CommonUtil","getDistChannel error",ex);
        }

        return channel;
    }

}

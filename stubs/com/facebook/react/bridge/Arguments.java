// Stand-in for React Native's runtime (a host that can't run here): only what the project calls.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.Map;

public final class Arguments {
    private Arguments() {
    }

    public static WritableMap fromBundle(Bundle bundle) {
        WritableMap map = new WritableMap();
        for (String key : bundle.keySet()) {
            map.put(key, bundle.get(key));
        }
        return map;
    }

    public static WritableMap makeNativeMap(Map<String, Object> values) {
        WritableMap map = new WritableMap();
        map.putAll(values);
        return map;
    }
}

// Stand-in for React Native's runtime (a host that can't run here): only what the project calls.
package com.facebook.react.views.imagehelper;

import android.content.Context;

/** Resolves a drawable's name, as JS gives it, to its resource id (0 when there is none). */
public class ResourceDrawableIdHelper {
    private static final ResourceDrawableIdHelper INSTANCE = new ResourceDrawableIdHelper();

    public static ResourceDrawableIdHelper getInstance() {
        return INSTANCE;
    }

    public int getResourceDrawableId(Context context, String name) {
        if (name == null || name.isEmpty()) {
            return 0;
        }
        String resourceName = name.toLowerCase().replace("-", "_");
        return context.getResources().getIdentifier(resourceName, "drawable", context.getPackageName());
    }
}

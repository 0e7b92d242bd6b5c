// Stand-in for the WeChat sign-in and payment SDK's React Native module (a sign-in service that is
// not rebuilt here): it takes the callback intent and lets the caller go on.
package com.theweflex.react;

import android.content.Intent;
import android.util.Log;

public class WeChatModule {
    public static void handleIntent(Intent intent) {
        Log.i("WeChatModule", "handleIntent " + intent);
    }
}

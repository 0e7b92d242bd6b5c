/*
 * Passes the launching intent to WeChatModule.handleIntent, then finishes at once, so the activity
 * never shows a screen.
 */
package com.telnelor.littlemonth.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.theweflex.react.WeChatModule;

public class WXEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatModule.handleIntent(this.getIntent());
        finish();
    }
}

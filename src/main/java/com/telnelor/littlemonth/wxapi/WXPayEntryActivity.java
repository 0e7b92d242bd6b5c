/*
 * Hands its launching intent to WeChatModule.handleIntent, then finishes immediately without
 * showing any screen of its own.
 */
package com.telnelor.littlemonth.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.theweflex.react.WeChatModule;

public class WXPayEntryActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatModule.handleIntent(getIntent());
        finish();
    }
}

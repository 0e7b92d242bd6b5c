/*
 * Robolectric test of WebViewActivity: the uri and title extras set the loaded page and the title
 * text, and the back button steps back through the WebView's own history before it closes the
 * activity.
 */
package com.telnelor.littlemonth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void showsThePageAndBackStepsHistoryThenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("uri", "file:///android_asset/privacy/service_agreement.html")
                .putExtra("title", "Service Agreement");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("Service Agreement", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // getLastLoadedUrl shows that the uri extra reached loadUrl unchanged.
        assertEquals("file:///android_asset/privacy/service_agreement.html", shadowOf(webView).getLastLoadedUrl());

        // A link followed inside the page: the WebView's history gets a second entry.
        shadowOf(webView).pushEntryToHistory("file:///android_asset/privacy/service_agreement.html");
        shadowOf(webView).pushEntryToHistory("file:///android_asset/privacy/children_info_protect.html");
        // With two history entries the WebView can go back, so this click returns to the first
        // page and the activity stays open.
        activity.findViewById(R.id.back_btn).performClick();
        assertFalse(activity.isFinishing());
        assertEquals("file:///android_asset/privacy/service_agreement.html", webView.getUrl());

        // At the first entry no back step is left, so the same click finishes the activity.
        activity.findViewById(R.id.back_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}

/*
 * Shows one page, given by the uri extra, in a WebView under a title from the title extra, with
 * cookies turned off. Both the in-page back button and system back step back through page history
 * first and close the activity only when none is left.
 */
package com.telnelor.littlemonth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class WebViewActivity extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final CookieManager manager=CookieManager.getInstance();
        // CookieManager is process-wide, so this refuses cookies for every WebView in the app, not
        // just this one.
        manager.setAcceptCookie(false);
        Intent intent=getIntent();
        
        setContentView(R.layout.activity_web_view);

        TextView tvTitle=findViewById(R.id.title);
        if (tvTitle!=null) {
            tvTitle.setText(intent.getStringExtra("title"));
        }

        final WebView webView=findViewById(R.id.webview);

        manager.setAcceptThirdPartyCookies(webView,false);
        WebSettings settings=webView.getSettings();
        if (settings!=null) {
            // Text zoom pinned at 100 stops the system font scale from resizing pages; JavaScript
            // and DOM storage are enabled for the loaded HTML.
            settings.setTextZoom(100);
            settings.setDefaultFontSize(16);
            settings.setDefaultFixedFontSize(16);
            settings.setMinimumFontSize(14);
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
        }

        // An empty client keeps link navigation inside this WebView instead of handing URLs to
        // another app.
        webView.setWebViewClient(new WebViewClient() {
        });

        webView.loadUrl(getIntent().getStringExtra("uri"));

        View backBtn=findViewById(R.id.back_btn);
        if (backBtn!=null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!webView.canGoBack()) {
                        finish();
                    }
                    else {
                        webView.goBack();
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        WebView webView=findViewById(R.id.webview);
        if (!webView.canGoBack()) {
            finish();
        }
        else {
            webView.goBack();
        }
    }

    /**
     * The WebView is destroyed before super.onDestroy, while the view tree can still be searched
     * for it.
     */
    @Override
    protected void onDestroy() {
        ((WebView)findViewById(R.id.webview)).destroy();
        super.onDestroy();
    }
}

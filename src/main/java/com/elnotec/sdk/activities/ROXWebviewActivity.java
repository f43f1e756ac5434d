package com.elnotec.sdk.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.sydania.news.R;

/**
 * Shows the page named by {@link #EXTRA_URL} under a banner with a close control; the page can
 * close the screen or hide the banner through rox:// links.
 */
public class ROXWebviewActivity extends Activity {
    /**
     * Intent extra holding the page address; a missing extra hands loadUrl a null.
     */
    public static final String EXTRA_URL = "url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elnotec_activity_webview);
        RelativeLayout banner = findViewById(R.id.elnotec_webview_banner);
        findViewById(R.id.elnotec_webview_close).setOnClickListener(new CloseClickListener(this));
        WebView webView = findViewById(R.id.elnotec_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewUrlClient(this, banner));
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}

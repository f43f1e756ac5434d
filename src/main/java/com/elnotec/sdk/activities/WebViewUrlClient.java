package com.elnotec.sdk.activities;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

final class WebViewUrlClient extends WebViewClient {
    final ROXWebviewActivity activity;
    final RelativeLayout banner;

    WebViewUrlClient(ROXWebviewActivity webviewActivity, RelativeLayout banner) {
        this.activity = webviewActivity;
        this.banner = banner;
    }

    /**
     * Returning true only for the two rox commands keeps the WebView from trying to load them;
     * every other URL loads normally.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        boolean handled = true;
        if (url.contains("rox://webview?action=close")) {
            this.activity.finish();
        } else if (url.contains("rox://webviewconfig?hide_close=true")) {
            // The height is read now, before the collapse starts, so the animation shrinks from
            // the current size.
            int bannerHeight = this.banner.getHeight();
            this.banner.startAnimation(new CollapseAnimation(this, bannerHeight));
        } else {
            handled = false;
        }
        return handled;
    }
}

package com.elnotec.sdk.activities;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

final class WebViewUrlClient extends WebViewClient {
    final ROXWebviewActivity activity;
    final RelativeLayout layout;

    WebViewUrlClient(ROXWebviewActivity webviewActivity, RelativeLayout relativeLayout) {
        this.activity = webviewActivity;
        this.layout = relativeLayout;
    }

    /**
     * Returning true only for the two rox commands keeps the WebView from trying to load them;
     * every other URL loads normally.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        boolean load = true;
        if (str.contains("rox://webview?action=close")) {
            this.activity.finish();
        } else if (str.contains("rox://webviewconfig?hide_close=true")) {
            // The height is read now, before the collapse starts, so the animation shrinks from
            // the current size.
            int bannerHeight = this.layout.getHeight();
            this.layout.startAnimation(new CollapseAnimation(this, bannerHeight));
        } else {
            load = false;
        }
        return load;
    }
}

package com.elnotec.sdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydania.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Each test starts its own activity, since finishing one cannot be undone and the close-control
 * check needs a fresh instance.
 */
@RunWith(RobolectricTestRunner.class)
public class ROXWebviewActivityTest {

    /**
     * setup() takes the activity through resume, so the WebView has already been asked to load the
     * EXTRA_URL page when this returns.
     */
    private ROXWebviewActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ROXWebviewActivity.class)
                .putExtra(ROXWebviewActivity.EXTRA_URL, "http://127.0.0.1/offer.html");
        return Robolectric.buildActivity(ROXWebviewActivity.class, intent).setup().get();
    }

    @Test
    public void loadsItsUrlAndLetsOtherUrlsLoad() {
        ROXWebviewActivity activity = start();
        WebView webView = activity.findViewById(R.id.elnotec_webview);
        assertEquals("http://127.0.0.1/offer.html", shadowOf(webView).getLastLoadedUrl());

        // False means the client lets the WebView load an ordinary URL itself, and the activity
        // stays open.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/next.html"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void roxCloseLinkAndCloseControlFinishIt() {
        ROXWebviewActivity activity = start();
        WebView webView = activity.findViewById(R.id.elnotec_webview);
        // True means the client consumed the rox close link instead of loading it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "rox://webview?action=close"));
        assertTrue(activity.isFinishing());

        activity = start();
        activity.findViewById(R.id.elnotec_webview_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hideCloseLinkCollapsesTheBannerOverHalfASecond() {
        ROXWebviewActivity activity = start();
        WebView webView = activity.findViewById(R.id.elnotec_webview);
        View banner = activity.findViewById(R.id.elnotec_webview_banner);
        // The banner must start with a laid-out height, or ending at 0 would prove nothing.
        assertTrue(banner.getHeight() > 0);

        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(webView, "rox://webviewconfig?hide_close=true"));
        // The animation is read right after the link is handled, before idling lets it run to its
        // end.
        Animation collapse = banner.getAnimation();
        // Idling exactly 500 ms must be enough to finish the collapse.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, banner.getHeight());
        assertEquals(500, collapse.getDuration());
        assertFalse(activity.isFinishing());
    }
}

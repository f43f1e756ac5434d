package com.elnotec.sdk.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.elnotec.sdk.activities.ui.VisibilityController;
import com.sydania.news.R;

/**
 * Full-screen content whose controls and system bars are toggled by a tap; shown controls hide
 * again on their own after a few seconds.
 */
public class FullscreenActivity extends Activity {
    private static final int AUTO_HIDE_DELAY_MILLIS = 3000;
    VisibilityController visibilityController;
    private final Handler hideHandler = new Handler();
    /**
     * Posted by delayedHide; hides the bars and tells the controls listener once the delay has
     * passed.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            visibilityController.hide();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elnotec_activity_fullscreen);
        View contentView = findViewById(R.id.elnotec_fullscreen_content);
        View controlsView = findViewById(R.id.elnotec_fullscreen_controls);
        this.visibilityController = new VisibilityController(contentView);
        this.visibilityController.setVisibilityListener(new FullscreenVisibilityListener(this, controlsView));
        contentView.setOnClickListener(new FullscreenToggleClickListener(this));
    }

    /**
     * Removing the pending hide first leaves exactly one hide, AUTO_HIDE_DELAY_MILLIS after the
     * most recent call.
     */
    void delayedHide() {
        this.hideHandler.removeCallbacks(this.hideRunnable);
        this.hideHandler.postDelayed(this.hideRunnable, AUTO_HIDE_DELAY_MILLIS);
    }
}

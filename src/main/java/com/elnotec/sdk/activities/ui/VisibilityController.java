package com.elnotec.sdk.activities.ui;

import android.view.View;

/**
 * Shows and hides the system bars over the anchor view and tells its listener each time.
 */
public class VisibilityController {
    /**
     * Hiding drops the status bar and dims the navigation bar; show clears every flag at once.
     */
    private static final int HIDE_FLAGS = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
    private final View anchorView;
    private VisibilityListener listener;
    /**
     * Counts as showing until hide is first called.
     */
    private boolean showing = true;

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public VisibilityController(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setVisibilityListener(VisibilityListener listener) {
        this.listener = listener;
    }

    public boolean isShowing() {
        return this.showing;
    }

    public void show() {
        this.anchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        setShowing(true);
    }

    public void hide() {
        this.anchorView.setSystemUiVisibility(HIDE_FLAGS);
        setShowing(false);
    }

    /**
     * The listener is told on every call, even when the state did not change; it may be null.
     */
    private void setShowing(boolean showing) {
        this.showing = showing;
        if (this.listener != null) {
            this.listener.onVisibilityChanged(showing);
        }
    }
}

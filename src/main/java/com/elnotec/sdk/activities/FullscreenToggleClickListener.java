package com.elnotec.sdk.activities;

import android.view.View;

import com.elnotec.sdk.activities.ui.VisibilityController;

/**
 * Toggles the controller, so each tap flips the current state.
 */
final class FullscreenToggleClickListener implements View.OnClickListener {
    final FullscreenActivity activity;

    FullscreenToggleClickListener(FullscreenActivity fullscreenActivity) {
        this.activity = fullscreenActivity;
    }

    @Override
    public final void onClick(View view) {
        VisibilityController visibilityController = this.activity.visibilityController;
        if (visibilityController.isShowing()) {
            visibilityController.hide();
        } else {
            visibilityController.show();
        }
    }
}

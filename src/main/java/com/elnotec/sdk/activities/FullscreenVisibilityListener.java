package com.elnotec.sdk.activities;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import com.elnotec.sdk.activities.ui.VisibilityController;

/**
 * Slides the view off the bottom when hidden and back when shown, or on older platforms toggles
 * its visibility outright.
 */
final class FullscreenVisibilityListener implements VisibilityController.VisibilityListener {
    int animDuration;
    int cachedHeight;
    final FullscreenActivity activity;
    final View view;

    FullscreenVisibilityListener(FullscreenActivity fullscreenActivity, View view) {
        this.activity = fullscreenActivity;
        this.view = view;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    @Override
    public final void onVisibilityChanged(boolean visible) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // The height is cached once, so a view already slid away still moves by its full
            // height when shown again.
            if (this.cachedHeight == 0) {
                this.cachedHeight = this.view.getHeight();
            }
            if (this.animDuration == 0) {
                this.animDuration = this.activity.getResources().getInteger(android.R.integer.config_shortAnimTime);
            }
            this.view.animate().translationY(visible ? 0.0f : this.cachedHeight).setDuration(this.animDuration);
        } else {
            this.view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (visible) {
            this.activity.delayedHide();
        }
    }
}

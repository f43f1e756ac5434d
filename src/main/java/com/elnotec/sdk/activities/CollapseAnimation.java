package com.elnotec.sdk.activities;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Shrinks the owner's banner to zero height over half a second.
 */
final class CollapseAnimation extends Animation {
    final int startHeight;
    final WebViewUrlClient owner;

    CollapseAnimation(WebViewUrlClient webViewUrlClient, int bannerHeight) {
        this.owner = webViewUrlClient;
        this.startHeight = bannerHeight;
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        setDuration(500L);
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Shrinks the banner from its start height down to zero
        int dy = (int) ((0 - this.startHeight) * interpolatedTime);
        // The layout params are mutated in place, so requestLayout is needed for the new height to
        // take effect.
        this.owner.banner.getLayoutParams().height = this.startHeight + dy;
        this.owner.banner.requestLayout();
    }
}

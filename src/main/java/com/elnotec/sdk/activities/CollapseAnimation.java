package com.elnotec.sdk.activities;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Shrinks the owner's layout to zero height over half a second.
 */
final class CollapseAnimation extends Animation {
    final int startHeight;
    final WebViewUrlClient owner;

    CollapseAnimation(WebViewUrlClient webViewUrlClient, int bannerHeight) {
        this.owner = webViewUrlClient;
        this.startHeight = bannerHeight;
    }

    @Override
    public final void initialize(int i, int i2, int i3, int i4) {
        super.initialize(i, i2, i3, i4);
        setDuration(500L);
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Shrinks the layout from its start height down to zero
        int dy = (int) ((0 - this.startHeight) * interpolatedTime);
        // The layout params are mutated in place, so requestLayout is needed for the new height to
        // take effect.
        this.owner.layout.getLayoutParams().height = this.startHeight + dy;
        this.owner.layout.requestLayout();
    }
}

package com.sydania.news.activity;

import android.view.View;

/**
 * Finishes the slideshow activity on click.
 */
class SlideshowCloseListener implements View.OnClickListener {
    final ImageSlideShowActivity activity;

    SlideshowCloseListener(ImageSlideShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}

package com.sydania.news.activity;

import android.view.View;

/**
 * Closes the video activity when the view is clicked.
 */
class ExoVideoCloseListener implements View.OnClickListener {
    final FranklyExoVideoActivity activity;

    ExoVideoCloseListener(FranklyExoVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}

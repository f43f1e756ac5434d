package com.sydania.news.activity;

import android.view.View;

/**
 * Finishes the video activity on click.
 */
class VideoCloseListener implements View.OnClickListener {
    final FranklyVideoActivity activity;

    VideoCloseListener(FranklyVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}

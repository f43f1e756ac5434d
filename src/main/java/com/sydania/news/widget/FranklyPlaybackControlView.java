package com.sydania.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * A media item's control bar, holding the buttons laid out in it; FranklyVideoView drives those buttons, so the bar
 * uses nothing of the player it is given.
 */
public class FranklyPlaybackControlView extends LinearLayout {
    public FranklyPlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(SimpleExoPlayer player) {
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }
}

package com.sydania.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * A media item's control bar, holding the buttons laid out in it, for the player it is given.
 */
public class FranklyPlaybackControlView extends LinearLayout {
    private SimpleExoPlayer player;

    public FranklyPlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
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

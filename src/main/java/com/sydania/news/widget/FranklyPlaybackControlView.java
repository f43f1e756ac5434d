package com.sydania.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.news.library.R;

/**
 * A media item's control bar: a play/pause toggle for its player, beside the buttons laid out in it.
 */
public class FranklyPlaybackControlView extends LinearLayout {
    private TextView playPauseButton;
    private SimpleExoPlayer player;

    public FranklyPlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        playPauseButton = (TextView) findViewById(R.id.frn_control_play_pause);
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) player.setPlayWhenReady(!player.getPlayWhenReady());
                updatePlayPause();
            }
        });
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
        updatePlayPause();
    }

    public void show() {
        setVisibility(VISIBLE);
        updatePlayPause();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    private void updatePlayPause() {
        boolean playing = player != null && player.getPlayWhenReady();
        playPauseButton.setText(playing ? R.string.frn_video_pause : R.string.frn_video_play);
    }
}

package com.sydania.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.news.library.R;

/**
 * A media item's control bar: its play/pause control switches the player's play-when-ready and shows the word for
 * what the next tap does. FranklyVideoView drives the other buttons laid out in it.
 */
public class FranklyPlaybackControlView extends LinearLayout {
    private SimpleExoPlayer player;
    private TextView playPauseButton;

    public FranklyPlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must hold frn_play_pause_button as a TextView, or the cast or the
        // listener fails.
        playPauseButton = (TextView) findViewById(R.id.frn_play_pause_button);
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    // The label is refreshed at once, because nothing else here updates it after a
                    // tap.
                    player.setPlayWhenReady(!player.getPlayWhenReady());
                    updatePlayPauseButton();
                }
            }
        });
    }

    /**
     * Does not refresh the label; show() does.
     */
    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
    }

    public void show() {
        setVisibility(VISIBLE);
        updatePlayPauseButton();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    private void updatePlayPauseButton() {
        boolean playing = player != null && player.getPlayWhenReady();
        // The label names the next tap's action: "pause" while playing.
        playPauseButton.setText(playing ? R.string.frn_video_pause : R.string.frn_video_play);
    }
}

package com.sydania.news.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.MediaController;

import java.util.ArrayList;
import java.util.List;

/**
 * VideoView that tracks play, pause and stop state and reports the changes to PlaybackListeners.
 */
public class VideoView extends android.widget.VideoView {
    private boolean prepared = false;
    private MediaController mediaController;
    private MediaPlayer.OnPreparedListener userPreparedListener;

    private final List<PlaybackListener> listeners;

    private PlaybackState state;

    private final MediaPlayer.OnPreparedListener internalPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            prepared = true;
            if (userPreparedListener != null) {
                userPreparedListener.onPrepared(mp);
            }
        }
    };

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        // The application context is used so the view does not keep the creating context alive.
        super(context.getApplicationContext(), attrs, defStyle);
        listeners = new ArrayList<>(1);
        initListeners();
        // The internal listener stays installed; the public setter only stores the user listener
        // it forwards to.
        super.setOnPreparedListener(internalPreparedListener);
    }

    public void initListeners() {
        state = PlaybackState.STOPPED;
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After completion the player keeps its clip, and the state returns to STOPPED, so
                // the next start counts as a fresh play.
                state = PlaybackState.STOPPED;
                for (PlaybackListener listener : listeners) {
                    listener.onComplete();
                }
            }
        });
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                state = PlaybackState.STOPPED;
                for (final PlaybackListener listener : listeners) {
                    listener.onError();
                }
                // Returning true marks the error as handled, so no completion callback follows.
                return true;
            }
        });
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Saving state while playing is treated as a pause, so listeners see onPause before the
        // view goes away.
        if (state == PlaybackState.PLAYING) {
            for (final PlaybackListener listener : listeners) {
                listener.onPause();
            }
            state = PlaybackState.PAUSED;
        }
        return super.onSaveInstanceState();
    }

    @Override
    public void start() {
        super.start();
        // From STOPPED, listeners get onPlay; from PAUSED, onResume; from PLAYING, no event is
        // sent.
        switch (state) {
            case STOPPED:
                for (final PlaybackListener listener : listeners) {
                    listener.onPlay();
                }
                break;
            case PAUSED:
                for (final PlaybackListener listener : listeners) {
                    listener.onResume();
                }
        }
        state = PlaybackState.PLAYING;

    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        state = PlaybackState.STOPPED;
    }

    @Override
    public void pause() {
        super.pause();
        state = PlaybackState.PAUSED;
        for (final PlaybackListener listener : listeners) {
            listener.onPause();
        }
    }

    @Override
    public void setMediaController(MediaController controller) {
        mediaController = controller;
        super.setMediaController(mediaController);
    }

    @Override
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        userPreparedListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until the video is prepared, the height is capped at a 16:9 fraction of the width. For
        // example, a width of 1080 gives at most 607.
        if (!prepared) {
            // don't actually use the height from the view
            // use width with an aspect ratio of 16:9
            int width = MeasureSpec.getSize(widthMeasureSpec);
            float maxHeight = width / 1.777777777f;

            int newHeightSpec = MeasureSpec.makeMeasureSpec((int) maxHeight, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, newHeightSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void addListener(PlaybackListener listener) {
        listeners.add(listener);
    }

    public void removeMediaController() {
        super.setMediaController(null);
    }

    public interface PlaybackListener {

        void onPlay();

        void onPause();

        void onResume();

        void onError();

        void onComplete();
    }

    private static enum PlaybackState {
        STOPPED, PAUSED, PLAYING
    }
}

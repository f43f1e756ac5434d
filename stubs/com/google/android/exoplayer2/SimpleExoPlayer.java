// Stand-in for ExoPlayer's SimpleExoPlayer (2.4-era API). It decodes, draws and captions nothing: it keeps the
// position, play-when-ready, volume, playback state and listeners. The host tells it when the first frame is drawn
// (with the track types the source turned out to have) and when playback ends.
package com.google.android.exoplayer2;

import android.os.SystemClock;
import android.view.SurfaceView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer {

    public interface VideoListener {
        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onRenderedFirstFrame();
    }

    private static final int[] RENDERER_TYPES = {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT};

    private final MappingTrackSelector trackSelector;
    private final Set<EventListener> listeners = new CopyOnWriteArraySet<>();
    private VideoListener videoListener;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private float volume = 1f;
    private long position;
    private long positionTime;

    SimpleExoPlayer(MappingTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    /**
     * The surface is ignored, unlike ExoPlayer, which renders video onto it.
     */
    public void setVideoSurfaceView(SurfaceView surfaceView) {
    }

    public void setTextOutput(TextRenderer.Output output) {
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /**
     * Nothing is loaded, so the state stays buffering until reportFirstFrame. ExoPlayer reaches
     * ready by itself.
     */
    public void prepare(MediaSource mediaSource) {
        seekTo(0);
        setPlaybackState(STATE_BUFFERING);
    }

    /**
     * Unlike ExoPlayer, listeners are not told when play-when-ready changes.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        seekTo(getCurrentPosition());
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    /** The position advances with the clock while the player is ready and playing. */
    public long getCurrentPosition() {
        boolean advancing = playWhenReady && playbackState == STATE_READY;
        return advancing ? position + SystemClock.elapsedRealtime() - positionTime : position;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
        positionTime = SystemClock.elapsedRealtime();
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public int getRendererType(int index) {
        return RENDERER_TYPES[index];
    }

    public void release() {
        listeners.clear();
        videoListener = null;
        playbackState = STATE_IDLE;
    }

    /** Told by the host: the source has these track types and its first frame is drawn. */
    public void reportFirstFrame(int... trackTypes) {
        trackSelector.selectTracks(RENDERER_TYPES, trackTypes);
        setPlaybackState(STATE_READY);
        if (videoListener != null) videoListener.onRenderedFirstFrame();
    }

    /** Told by the host: the source has played to its end. */
    public void reportEnded() {
        setPlaybackState(STATE_ENDED);
    }

    private void setPlaybackState(int state) {
        seekTo(getCurrentPosition());
        playbackState = state;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}

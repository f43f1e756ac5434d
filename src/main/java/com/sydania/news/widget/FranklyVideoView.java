package com.sydania.news.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sydania.news.activity.FranklyExoVideoActivity;
import com.sydania.news.analytics.Analytics;
import com.sydania.news.core.api.model.ContentItem.MediaCaption;
import com.sydania.news.core.api.model.MediaItem;
import com.sydania.news.model.VideoItem;
import com.sydania.news.model.config.Section;
import com.sydania.news.util.AppConfig;
import com.sydania.news.util.PlayerPrefs;
import com.sydania.news.util.ScreenUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextRenderer;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.news.library.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Inline video player view built on ExoPlayer.
 */
public final class FranklyVideoView extends FrameLayout implements ExoPlayer.EventListener,
        SimpleExoPlayer.VideoListener, TextRenderer.Output {
    private static final String TAG = FranklyVideoView.class.getSimpleName();
    /**
     * Shared by every instance through createDataSourceFactory, so bandwidth estimates carry over
     * between videos.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    /**
     * Fixed selection used only for the subtitle override in configureSubtitles, which always
     * picks group 0, track 0.
     */
    private static final TrackSelection.Factory trackSelectionFactory =
            new FixedTrackSelection.Factory();

    /**
     * View states driven by setState; state starts at -1, which setState treats as no visibility
     * change.
     */
    private static final int STATE_PREPARING = 0;
    private static final int STATE_PLAYING_MUTED = 1;
    private static final int STATE_READY = 2;
    private static final int STATE_PLAYING = 3;

    private String userAgent;
    private MappingTrackSelector trackSelector;
    private SimpleExoPlayer player;
    private VideoWrapper video;
    private Handler handler = new Handler();
    /**
     * Passing true forces the hide branch of toggleControls, so this always hides the controls
     * rather than toggling them.
     */
    private Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            toggleControls(true);
        }
    };
    private boolean subtitlesAvailable = false;
    private MappingTrackSelector.SelectionOverride selectionOverride;
    private int textRendererIndex;
    private TrackGroupArray trackGroups;
    private int state = -1;
    private boolean paused = false;
    private boolean muted = false;
    private boolean fullscreen = false;
    private boolean fullscreenAvailable;
    private boolean playWhenReady = false;

    private final SubtitleView subtitleView;
    private SurfaceView surfaceView;
    private FrameLayout rootLayout;
    private View loadingProgressBar;
    private View playButton;

    private Fragment fragment;
    private ImageView placeholderImage;
    private Picasso picasso;
    private View captionButton;
    private View muteText;
    private View liveText;
    private View fullscreenButton;

    public interface PlayerManager {
        void onPlayRequested(FranklyVideoView video);

        void onPlaybackCompleted(String videoUrl);
    }

    private View pauseButton;
    private View muteButton;
    private final FranklyPlaybackControlView playbackControls;
    private PlayerManager playerManager;

    public FranklyVideoView(Context context) {
        this(context, null);
    }

    public FranklyVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FranklyVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.frn_view_video, this);

        picasso = Picasso.with(getContext());

        // Setup references to all required views
        rootLayout = (FrameLayout) findViewById(R.id.frn_layout_root);
        surfaceView = (SurfaceView) findViewById(R.id.frn_view_surface);
        pauseButton = findViewById(R.id.frn_pause_button);
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before showControls so a later tap on the surface does not re-show the
                // controls over a paused stream.
                paused = true;
                showControls();
                playButton.setVisibility(VISIBLE);
                pausePlayer();
            }
        });
        playButton = findViewById(R.id.frn_play_button);
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In STATE_PLAYING the player already exists and only resumes; otherwise the video
                // is loaded again with autoplay on, reusing the last section and fullscreen flag.
                if (state == STATE_PLAYING) {
                    paused = false;
                    playButton.setVisibility(GONE);
                    showControls();
                    play();
                } else {
                    // Throws if load was never called, because video is still null.
                    load(video, section, fullscreen, true, false);
                    if (video.getType() == VideoWrapper.TYPE_MEDIA_ITEM) {
                        playbackControls.show();
                    }
                }
                if (playerManager != null) playerManager.onPlayRequested(FranklyVideoView.this);
            }
        });
        muteButton = findViewById(R.id.frn_mute_button);
        muteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMute();
            }
        });

        playbackControls = (FranklyPlaybackControlView) findViewById(R.id.control);

        muteText = findViewById(R.id.frn_text_mute);
        liveText = findViewById(R.id.frn_text_live);
        loadingProgressBar = findViewById(R.id.frn_progress_bar_loading);
        placeholderImage = (ImageView) findViewById(R.id.frn_image_placeholder);
        subtitleView = (SubtitleView) findViewById(R.id.exo_subtitles);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch is consumed; only ACTION_UP acts. Streams toggle the custom pause/mute
        // controls, media items toggle the ExoPlayer control view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (state == STATE_PLAYING) {
                if (video.getType() == VideoWrapper.TYPE_STREAM) {
                    if (!paused) {
                        playButton.setVisibility(GONE);
                        showControls();
                    }
                } else {
                    if (playbackControls.isVisible()) {
                        playbackControls.hide();
                    } else {
                        playbackControls.show();
                    }
                }
            }
            // The first tap on a muted autoplay unmutes and moves to STATE_PLAYING, so the next
            // tap reaches the branch above instead.
            if (state == STATE_PLAYING_MUTED) {
                paused = false;
                toggleMute();
                if (video.getType() == VideoWrapper.TYPE_STREAM) {
                    showControls();
                } else {
                    if (subtitlesAvailable) {
                        captionButton.setVisibility(VISIBLE);
                    }
                    playbackControls.show();
                }
                setState(STATE_PLAYING);
            }
        }
        return true;
    }

    private Section section;

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dereferences video, so a configuration change before load throws.
        if (video.getType() == VideoWrapper.TYPE_STREAM) {
            liveText.setVisibility(video.isLive() ? VISIBLE : GONE);
        }
        updateLayoutParams();
    }

    /**
     * Updates only the overlay views for the new state; the player itself is not touched here.
     */
    public void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_PREPARING:
                muteText.setVisibility(GONE);
                playButton.setVisibility(GONE);
                loadingProgressBar.setVisibility(VISIBLE);
                placeholderImage.setVisibility(VISIBLE);
                break;
            case STATE_READY:
                muteText.setVisibility(GONE);
                playButton.setVisibility(VISIBLE);
                loadingProgressBar.setVisibility(GONE);
                placeholderImage.setVisibility(VISIBLE);
                break;
            case STATE_PLAYING:
                muteText.setVisibility(GONE);
                playButton.setVisibility(GONE);
                loadingProgressBar.setVisibility(GONE);
                placeholderImage.setVisibility(GONE);
                break;
            case STATE_PLAYING_MUTED:
                muteText.setVisibility(VISIBLE);
                playButton.setVisibility(GONE);
                loadingProgressBar.setVisibility(GONE);
                placeholderImage.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    public void load(VideoWrapper video, boolean fullscreen, boolean auto, boolean mute) {
        load(video, section, fullscreen, auto, mute);
    }

    /**
     * Stores the arguments before the early return, so a call during playback still changes the
     * video, section and fullscreen flag used by later play taps and fullscreen clicks.
     */
    public void load(VideoWrapper video, Section section, boolean fullscreen, boolean auto, boolean mute) {
        this.video = video;
        this.section = section;
        this.fullscreen = fullscreen;
        this.playWhenReady = auto;

        // The current playback keeps running; a new source is prepared only when not in
        // STATE_PLAYING.
        if (state == STATE_PLAYING) return;

        subtitlesAvailable = false;
        updateLayoutParams();

        loadPlaceholder(this.video.getCaption());

        if (handler == null) {
            handler = new Handler();
        }

        // Adaptive track choice reads the shared static meter that the data sources feed.
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);
        // The selector and player are reused across loads until release() clears them.
        if (trackSelector == null) {
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        }

        if (player == null) {
            player = ExoPlayerFactory.newSimpleInstance(getContext(), trackSelector, new DefaultLoadControl());
            player.setVideoSurfaceView(surfaceView);
        }

        player.setTextOutput(this);

        MediaSource videoSource;
        // The user agent must be set before createDataSourceFactory, which reads the field.
        userAgent = Util.getUserAgent(getContext(), getResources().getString(R.string.app_name));

        if (this.video.getType() == VideoWrapper.TYPE_STREAM) {
            liveText.setVisibility(this.video.isLive() ? VISIBLE : GONE);

            Uri uri = Uri.parse(this.video.getUrl());
            // Streams are treated as HLS. Their controls are handled by this view, and no event
            // listener is added, so stream end is not reported through onPlayerStateChanged.
            videoSource = new HlsMediaSource(uri, createDataSourceFactory(true), handler, null);

            captionButton = findViewById(R.id.frn_caption_button_live);
            fullscreenButton = findViewById(R.id.frn_fullscreen_button_live);
        } else {
            liveText.setVisibility(GONE);

            Uri uri = Uri.parse(this.video.getUrl());
            // Media items use progressive extraction plus the ExoPlayer control view, and register
            // this view for player state events.
            videoSource = new ExtractorMediaSource(uri, createDataSourceFactory(true),
                    new DefaultExtractorsFactory(), handler, null);
            playbackControls.setPlayer(player);
            // Each load of a media item adds this listener again on a reused player.
            player.addListener(this);

            captionButton = findViewById(R.id.frn_caption_button);
            fullscreenButton = findViewById(R.id.frn_fullscreen_button);
        }

        setState(STATE_PREPARING);

        // Order matters: playWhenReady and the seek are applied with the new source so playback
        // resumes from the saved position.
        player.setPlayWhenReady(playWhenReady);
        player.prepare(videoSource);
        player.seekTo(this.video.getPosition());
        player.setVideoListener(this);

        if (this.playWhenReady && playerManager != null) {
            playerManager.onPlayRequested(this);
        }

        // Applied after the player exists so the volume is set on it as well as on the button.
        setMute(mute);

        Log.i(TAG, "Player initialized");
    }

    private void loadPlaceholder(String thumbUrl) {
        if (!TextUtils.isEmpty(thumbUrl)) {
            picasso.load(thumbUrl).into(placeholderImage);
        }
    }

    public void play() {
        if (player != null) {
            player.setPlayWhenReady(true);
            playWhenReady = true;
        }
    }

    /**
     * Leaves playWhenReady unchanged, so onRenderedFirstFrame still treats the video as autoplay.
     */
    private void pausePlayer() {
        if (player != null) player.setPlayWhenReady(false);
    }

    /**
     * Resets to STATE_READY so the next play tap goes through load() and builds a new player and
     * selector.
     */
    public void release() {
        Log.i(TAG, "Player released");
        if (player != null) {
            player.release();
        }
        player = null;
        trackSelector = null;
        fragment = null;
        setState(STATE_READY);
    }

    public void attachFragment(Fragment fragment) {
        this.fragment = fragment;
        fullscreenAvailable = true;
        // fullscreenButton is assigned in load, so this must be called after load.
        fullscreenButton.setOnClickListener(new FullscreenClickListener());
    }

    public void detachFragment() {
        fullscreenAvailable = false;
        fullscreenButton.setVisibility(INVISIBLE);
    }

    private class FullscreenClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Only media items keep their position; streams start again at 0 in the fullscreen
            // activity.
            video.setPosition(video.getType() == VideoWrapper.TYPE_MEDIA_ITEM ? player.getCurrentPosition() : 0);
            Intent intent = FranklyExoVideoActivity.createIntent(getContext(), video, section);
            // Without an attached fragment the click does nothing.
            if (fragment != null) fragment.startActivityForResult(intent, 200);
        }
    }

    public void setPlayerManager(PlayerManager playerManager) {
        this.playerManager = playerManager;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Rewinds the saved position so a replay starts from the beginning.
        if (playbackState == ExoPlayer.STATE_ENDED) {
            setState(STATE_READY);
            this.video.setPosition(0);
            if (playerManager != null) {
                playerManager.onPlaybackCompleted(video.getUrl());
            }
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPositionDiscontinuity() {

    }

    @Override
    public void onCues(List<Cue> cues) {
        if (subtitleView != null) subtitleView.onCues(cues);
    }

    private void updateLayoutParams() {
        final boolean isPortraitMode = getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_PORTRAIT;
        RelativeLayout.LayoutParams liveLayoutParams =
                (RelativeLayout.LayoutParams) liveText.getLayoutParams();
        final Resources resources = getResources();
        final int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                resources.getDisplayMetrics());
        FrameLayout.LayoutParams params;

        // Portrait inline uses the configured player height; landscape inline uses a 16:9 box,
        // e.g. width 1920 gives height 1080.
        if (isPortraitMode && !fullscreen) {
            final int playerHeight = ScreenUtils.getPlayerHeight();
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, playerHeight);
        } else if (!fullscreen) {
            final float screenWidth = ScreenUtils.getScreenWidth();
            params = new FrameLayout.LayoutParams((int) screenWidth, (int) (screenWidth * 9 / 16));
        } else {
            if (isPortraitMode) {
                final int playerHeight = ScreenUtils.getPlayerHeight();
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        playerHeight);
                liveLayoutParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        10, resources.getDisplayMetrics()), topMargin, 0, 0);
            } else {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                liveLayoutParams.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        60, resources.getDisplayMetrics()), topMargin, 0, 0);
                // Landscape fullscreen also pushes the controls down by the same 10dp top margin.
                RelativeLayout controlsLayout = (RelativeLayout) findViewById(R.id.frn_layout_controls);
                ((FrameLayout.LayoutParams) controlsLayout.getLayoutParams()).setMargins(0, topMargin, 0, 0);
            }
        }
        params.gravity = Gravity.CENTER;

        rootLayout.setLayoutParams(params);
    }

    private void showControls() {
        toggleControls(false);
    }

    /**
     * forceHide=true always hides. Otherwise the call toggles: visible controls are hidden, and hidden
     * controls are shown and hidden again after 2500 ms. Any pending hide is cancelled first.
     */
    private void toggleControls(boolean forceHide) {
        handler.removeCallbacks(hideControlsTask);
        if (pauseButton.getVisibility() == VISIBLE || forceHide) {
            pauseButton.setVisibility(GONE);
            muteButton.setVisibility(GONE);
            if (video.getType() == VideoWrapper.TYPE_STREAM) {
                captionButton.setVisibility(GONE);
                fullscreenButton.setVisibility(GONE);
            }
        } else {
            pauseButton.setVisibility(VISIBLE);
            muteButton.setVisibility(VISIBLE);
            if (video.getType() == VideoWrapper.TYPE_STREAM) {
                if (subtitlesAvailable) {
                    captionButton.setVisibility(VISIBLE);
                }
                if (fullscreenAvailable) {
                    fullscreenButton.setVisibility(VISIBLE);
                }
            }
            handler.postDelayed(hideControlsTask, 2500);
        }
    }

    private void toggleMute() {
        setMute(!muted);
    }

    private void setMute(boolean mute) {
        this.muted = mute;
        // A selected button means sound is on, which is the reverse of mute.
        muteButton.setSelected(!mute);
        if (player != null) {
            player.setVolume(mute ? 0.0f : 1.0f);
        }
    }

    private DataSource.Factory createDataSourceFactory(boolean useBandwidthMeter) {
        // Passing null turns off bandwidth reporting for both HTTP and local data sources.
        DefaultBandwidthMeter meter = useBandwidthMeter ? bandwidthMeter : null;
        DefaultHttpDataSourceFactory httpDataSourceFactory =
                new DefaultHttpDataSourceFactory(userAgent, meter);
        return new DefaultDataSourceFactory(getContext(), meter, httpDataSourceFactory);
    }

    public void setSubtitleActivated(final boolean isSubtitleEnabled) {
        captionButton.setSelected(isSubtitleEnabled);
        if (isSubtitleEnabled) {
            subtitleView.setVisibility(VISIBLE);
        } else {
            subtitleView.setVisibility(INVISIBLE);
        }
    }

    public boolean isMediaItem() {
        return video.getType() == VideoWrapper.TYPE_MEDIA_ITEM;
    }

    /**
     * Falls back to an empty url at position 0 when nothing is loaded or the player was released.
     */
    public VideoTimestamp getTimestamp() {
        return video != null && player != null ?
                new VideoTimestamp(video.getUrl(), player.getCurrentPosition()) :
                new VideoTimestamp("", 0);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    @Override
    public void onRenderedFirstFrame() {
        // Runs once per load: later frames are ignored after the state leaves STATE_PREPARING.
        // Picks the state from autoplay and mute, then sets up captions and logs analytics.
        if (state == STATE_PREPARING) {
            setState(playWhenReady ? (this.muted ? STATE_PLAYING_MUTED : STATE_PLAYING) : STATE_READY);
            configureSubtitles();
            String videoType = getVideoType(this.section);
            String title = "unknown";
            // Requires section to be non-null; the two-argument load reuses whatever section was
            // stored before.
            if (!TextUtils.isEmpty(this.section.title)) {
                title = this.section.title;
            }
            Analytics.trackEvent("video", videoType, String.valueOf(this.video.getDuration()),
                    title);
        }
    }

    private void configureSubtitles() {
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_TEXT)
                > MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
            boolean isSubtitleEnabled = PlayerPrefs.isSubtitleEnabled(getContext());
            textRendererIndex = -1;

            // If several renderers have text groups, the last one is used.
            for (int i = 0; i < mappedTrackInfo.length; i++) {
                trackGroups = mappedTrackInfo.getTrackGroups(i);
                if (trackGroups.length != 0) {
                    switch (player.getRendererType(i)) {

                        case C.TRACK_TYPE_TEXT:
                            textRendererIndex = i;
                            break;
                    }
                }
            }
            if (textRendererIndex != -1) {
                trackGroups = mappedTrackInfo.getTrackGroups(textRendererIndex);
                selectionOverride = new MappingTrackSelector.SelectionOverride(trackSelectionFactory, 0, 0);
                trackSelector.setSelectionOverride(textRendererIndex, trackGroups, selectionOverride);
                if (video.getType() == VideoWrapper.TYPE_MEDIA_ITEM) {
                    captionButton.setVisibility(VISIBLE);
                }
                setSubtitleActivated(isSubtitleEnabled);
                subtitlesAvailable = true;
            }
            subtitleView.setStyle(PlayerPrefs.getCaptionStyle(getContext()));
            subtitleView.setFractionalTextSize(PlayerPrefs.getCaptionTextSize(getContext()));
            captionButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean activated = !v.isSelected();
                    setSubtitleActivated(activated);
                    PlayerPrefs.setSubtitleEnabled(v.getContext(), activated);
                }
            });
        }
    }

    /**
     * The Parcel field order in the Parcel constructor must match writeToParcel exactly.
     */
    public static class VideoWrapper implements Parcelable {
        public static final int TYPE_MEDIA_ITEM = 1;
        public static final int TYPE_STREAM = 0;

        private String url;
        private int type;
        private String caption;
        private long position = 0;
        private boolean live;
        private int duration;

        protected VideoWrapper(Parcel in) {
            url = in.readString();
            type = in.readInt();
            caption = in.readString();
            position = in.readLong();
            // live is stored as an int: 1 is true and anything else is false.
            live = in.readInt() == 1;
            duration = in.readInt();
        }

        public VideoWrapper(MediaItem video) {
            // VideoItem maps to a live or VOD stream with a zero duration; any other MediaItem
            // uses the URL for the configured quality and its caption URL, or null if it has no
            // caption.
            if (video instanceof VideoItem) { // Stream
                url = ((VideoItem) video).url;
                type = TYPE_STREAM;
                caption = ((VideoItem) video).caption;
                live = ((VideoItem) video).live;
                duration = 0;
            } else { // MediaItem
                url = video.getVideoUrl(AppConfig.getVideoQuality());
                type = TYPE_MEDIA_ITEM;
                MediaCaption mediaCaption = video.getCaption();
                caption = mediaCaption != null ? mediaCaption.getUrl() : null;
                live = false;
                duration = video.getDuration();
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeInt(type);
            dest.writeString(caption);
            dest.writeLong(position);
            dest.writeInt(live ? 1 : 0);
            dest.writeInt(duration);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public String getUrl() {
            return url;
        }

        public int getType() {
            return type;
        }

        public String getCaption() {
            return caption;
        }

        public long getPosition() {
            return position;
        }

        public void setPosition(long position) {
            this.position = position;
        }

        public boolean isLive() {
            return live;
        }

        public int getDuration() {
            return duration;
        }

        public static final Creator<VideoWrapper> CREATOR = new Creator<VideoWrapper>() {
            @Override
            public VideoWrapper createFromParcel(Parcel in) {
                return new VideoWrapper(in);
            }

            @Override
            public VideoWrapper[] newArray(int size) {
                return new VideoWrapper[size];
            }
        };
    }

    /**
     * Pairs a URL with a playback position in ms; the Parcel order is url, then position.
     */
    public static class VideoTimestamp implements Parcelable {
        public String url;
        public long position;

        public VideoTimestamp(String url, long position) {
            this.url = url;
            this.position = position;
        }

        protected VideoTimestamp(Parcel in) {
            url = in.readString();
            position = in.readLong();
        }

        public static final Creator<VideoTimestamp> CREATOR = new Creator<VideoTimestamp>() {
            @Override
            public VideoTimestamp createFromParcel(Parcel in) {
                return new VideoTimestamp(in);
            }

            @Override
            public VideoTimestamp[] newArray(int size) {
                return new VideoTimestamp[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
            dest.writeLong(position);
        }
    }

    /**
     * Returns an analytics label from the first source the section defines, checked in the order
     * live stream, stream, then feed.
     */
    public String getVideoType(Section section) {
        String videoSource = "unknown";
        Section.Video video = section.video;
        if (video != null) {
            if (video.hasLivestreamUrl()) {
                videoSource = "auto_play_live_stream";
            } else if (video.hasStreamUrl()) {
                videoSource = "auto_play_stream";
            } else if (video.hasFeed()) {
                videoSource = "auto_play_feed";
            }
        }
        return videoSource;
    }
}

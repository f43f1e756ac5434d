package com.sydania.news.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.news.library.R;
import com.sydania.news.analytics.Analytics;
import com.sydania.news.core.api.model.MediaItem;
import com.sydania.news.model.VideoItem;
import com.sydania.news.model.config.Section;
import com.sydania.news.util.PlayerPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FranklyVideoViewTest {
    private FragmentActivity activity;
    private FranklyVideoView view;
    private final List<String> managerCalls = new ArrayList<>();

    @Before
    public void setUp() {
        // Analytics keeps its events across tests, so they are cleared for each test to see only
        // its own.
        Analytics.getEvents().clear();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        view = new FranklyVideoView(activity);
        activity.setContentView(view);
        // The manager records each call in order so tests can check play requests and completions.
        view.setPlayerManager(new FranklyVideoView.PlayerManager() {
            @Override
            public void onPlayRequested(FranklyVideoView video) {
                managerCalls.add("play");
            }

            @Override
            public void onPlaybackCompleted(String videoUrl) {
                managerCalls.add("completed " + videoUrl);
            }
        });
    }

    @Test
    public void liveStreamAutoplaysMutedUntilTappedAndItsButtonsPauseResumeAndMute() throws Exception {
        VideoItem item = new VideoItem();
        item.url = "http://127.0.0.1/live.m3u8";
        item.live = true;
        Section section = section("Live", "http://127.0.0.1/live.m3u8", null);
        view.load(new FranklyVideoView.VideoWrapper(item), section, false, true, true);
        // Before the first frame a live load shows the loading bar and the live label.
        assertShown(R.id.frn_progress_bar_loading, R.id.frn_text_live);
        SimpleExoPlayer player = player(view);
        // Autoplay starts muted: volume 0 until the first tap.
        assertEquals(0f, player.getVolume(), 0f);

        player.reportFirstFrame(C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO);
        assertShown(R.id.frn_text_mute);
        assertHidden(R.id.frn_progress_bar_loading, R.id.frn_image_placeholder, R.id.frn_play_button);
        // The event ends with the item's duration and the section title; a live stream reports
        // duration 0.
        assertEquals(Arrays.asList("event:video/auto_play_live_stream/0/Live"), Analytics.getEvents());

        // The first tap unmutes to volume 1, marks the mute button selected and swaps the mute
        // hint for the pause and mute buttons.
        tap();
        assertEquals(1f, player.getVolume(), 0f);
        assertTrue(view.findViewById(R.id.frn_mute_button).isSelected());
        assertShown(R.id.frn_pause_button, R.id.frn_mute_button);
        assertHidden(R.id.frn_text_mute, R.id.frn_caption_button_live);

        view.findViewById(R.id.frn_pause_button).performClick();
        assertFalse(player.getPlayWhenReady());
        assertShown(R.id.frn_play_button);
        assertHidden(R.id.frn_pause_button);

        view.findViewById(R.id.frn_play_button).performClick();
        assertTrue(player.getPlayWhenReady());
        assertHidden(R.id.frn_play_button);
        assertShown(R.id.frn_pause_button);

        view.findViewById(R.id.frn_mute_button).performClick();
        assertEquals(0f, player.getVolume(), 0f);
        // By the end the manager has had exactly two play requests and no completion.
        assertEquals(Arrays.asList("play", "play"), managerCalls);
    }

    @Test
    public void mediaItemFollowsTheSavedCaptionChoiceAndEndsBackAtReadyFromTheStart() throws Exception {
        // The caption choice is saved as on before loading, so the caption button must start
        // selected.
        PlayerPrefs.setSubtitleEnabled(activity, true);
        MediaItem item = new MediaItem();
        item.videoUrls = new HashMap<>();
        item.videoUrls.put("low", "http://127.0.0.1/clip-low.mp4");
        item.videoUrls.put("high", "http://127.0.0.1/clip-high.mp4");
        item.duration = 90;
        FranklyVideoView.VideoWrapper video = new FranklyVideoView.VideoWrapper(item);
        // Resume point in milliseconds; the player must start at 4000.
        video.setPosition(4000);
        // No livestream URL here, so the live label stays hidden.
        view.load(video, section("News", null, "local"), false, false, false);
        assertShown(R.id.frn_progress_bar_loading);
        assertHidden(R.id.frn_text_live);
        SimpleExoPlayer player = player(view);
        assertEquals(4000, player.getCurrentPosition());

        player.reportFirstFrame(C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT);
        assertShown(R.id.frn_play_button, R.id.frn_caption_button, R.id.exo_subtitles);
        // 90 is the item's duration and News the section title, in the same event format as the
        // live case.
        assertEquals(Arrays.asList("event:video/auto_play_feed/90/News"), Analytics.getEvents());
        View caption = view.findViewById(R.id.frn_caption_button);
        assertTrue(caption.isSelected());
        // Unticking captions hides the subtitles as INVISIBLE, not GONE, and writes the choice
        // back to PlayerPrefs.
        caption.performClick();
        assertFalse(caption.isSelected());
        assertEquals(View.INVISIBLE, view.findViewById(R.id.exo_subtitles).getVisibility());
        assertFalse(PlayerPrefs.isSubtitleEnabled(activity));

        view.findViewById(R.id.frn_play_button).performClick();
        // Pressing play shows the loading bar and the control bar until the next first frame.
        assertShown(R.id.frn_progress_bar_loading, R.id.control);
        player.reportFirstFrame(C.TRACK_TYPE_VIDEO);
        assertHidden(R.id.frn_play_button, R.id.frn_image_placeholder);
        // Each tap toggles the control bar, hiding then showing it.
        tap();
        assertHidden(R.id.control);
        tap();
        assertShown(R.id.control);
        TextView playPause = (TextView) view.findViewById(R.id.frn_play_pause_button);
        assertEquals("Pause", playPause.getText().toString());
        playPause.performClick();
        assertFalse(player.getPlayWhenReady());
        assertEquals("Play", playPause.getText().toString());
        long pausedAt = player.getCurrentPosition();
        // While paused, a second of looper time must not move the position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(pausedAt, player.getCurrentPosition());
        playPause.performClick();
        assertTrue(player.getPlayWhenReady());
        assertEquals("Pause", playPause.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After resuming, one second of looper time must advance at least 1000 ms.
        assertTrue(player.getCurrentPosition() >= pausedAt + 1000);

        // On end, the play button returns, the stored position resets to 0 and the manager is told
        // the URL of the "high" entry.
        player.reportEnded();
        assertShown(R.id.frn_play_button);
        assertEquals(0, video.getPosition());
        assertEquals("completed http://127.0.0.1/clip-high.mp4", managerCalls.get(managerCalls.size() - 1));

        // After release the timestamp URL is empty and the play button stays shown.
        view.release();
        assertEquals("", view.getTimestamp().url);
        assertShown(R.id.frn_play_button);
    }

    /** The view's stand-in player. */
    public static SimpleExoPlayer player(FranklyVideoView view) throws Exception {
        // Read by reflection from the private field "player"; renaming that field breaks these
        // tests.
        Field field = FranklyVideoView.class.getDeclaredField("player");
        field.setAccessible(true);
        return (SimpleExoPlayer) field.get(view);
    }

    private static Section section(String title, String livestreamUrl, String feed) {
        Section section = new Section();
        section.title = title;
        section.video = new Section.Video();
        section.video.livestreamUrl = livestreamUrl;
        section.video.feed = feed;
        return section;
    }

    private void tap() {
        // A lone ACTION_UP at (1, 1) is enough to count as a tap.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private void assertShown(int... ids) {
        for (int id : ids) assertEquals(View.VISIBLE, view.findViewById(id).getVisibility());
    }

    /**
     * Hidden means GONE; a view left INVISIBLE fails this check.
     */
    private void assertHidden(int... ids) {
        for (int id : ids) assertEquals(View.GONE, view.findViewById(id).getVisibility());
    }
}

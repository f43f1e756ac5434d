package com.sydania.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;

import com.sydania.news.R;
import com.sydania.news.analytics.Analytics;
import com.sydania.news.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FranklyVideoActivityTest {

    @Test
    public void playsItsUrlAndTracksEachPlaybackEventUntilClosed() {
        // Events go into a shared static list. Clearing it makes the expected list start with this
        // test's first play.
        Analytics.getEvents().clear();
        String url = "http://127.0.0.1/clip.mp4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FranklyVideoActivity.class)
                .putExtra(FranklyVideoActivity.EXTRA_URL, url);
        FranklyVideoActivity activity = Robolectric.buildActivity(FranklyVideoActivity.class, intent).setup().get();
        VideoView video = (VideoView) activity.findViewById(R.id.frn_video_view);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(url, shadow.getVideoURIString());
        // Setup alone must already have started the video.
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

        video.pause();
        video.start();
        // The listener accepts any MediaPlayer; a fresh one is enough to log the error event.
        shadow.getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        video.start();
        MediaPlayer player = new MediaPlayer();
        // The completion listener is handed a player that is already in the completed state.
        shadowOf(player).setState(ShadowMediaPlayer.State.PLAYBACK_COMPLETED);
        shadow.getOnCompletionListener().onCompletion(player);
        // The player keeps its clip, so the platform view's start plays it again.
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(player).getState());
        video.start();
        String prefix = "event:video/";
        String suffix = "/" + url + "/0";
        // A start after an error or after completion logs play, not resume.
        assertEquals(Arrays.asList(prefix + "play" + suffix, prefix + "pause" + suffix, prefix + "resume" + suffix,
                prefix + "error" + suffix, prefix + "play" + suffix, prefix + "complete" + suffix,
                prefix + "play" + suffix), Analytics.getEvents());

        activity.findViewById(R.id.frn_close_button).performClick();
        assertTrue(activity.isFinishing());
    }
}

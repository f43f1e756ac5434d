package com.sydania.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.sydania.news.R;
import com.sydania.news.core.api.model.MediaItem;
import com.sydania.news.model.config.Section;
import com.sydania.news.widget.FranklyVideoView;
import com.sydania.news.widget.FranklyVideoViewTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FranklyExoVideoActivityTest {

    @Test
    public void fullscreenButtonOpensTheVideoFullscreenFromItsPositionAndCloseHandsThePositionBack() throws Exception {
        // A bare host with a headless fragment. The inline view starts the fullscreen activity for
        // a result, and that start is recorded on the host.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "video").commitNow();
        FranklyVideoView inline = new FranklyVideoView(host);
        host.setContentView(inline);
        MediaItem item = new MediaItem();
        // Only a "high" url is given; the returned timestamp must carry this same url.
        item.videoUrls = Collections.singletonMap("high", "http://127.0.0.1/clip.mp4");
        FranklyVideoView.VideoWrapper video = new FranklyVideoView.VideoWrapper(item);
        // 7000 ms is where the fullscreen player must resume, and the position it must hand back.
        video.setPosition(7000);
        Section section = new Section();
        section.title = "Weather";
        inline.load(video, section, false, false, true);
        inline.attachFragment(fragment);

        inline.findViewById(R.id.frn_fullscreen_button).performClick();
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(FranklyExoVideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Weather", ((Section) intent.getParcelableExtra(FranklyExoVideoActivity.EXTRA_SECTION)).title);

        // The intent the inline view started is used to build the fullscreen activity, so the
        // extras are tested end to end.
        FranklyExoVideoActivity activity =
                Robolectric.buildActivity(FranklyExoVideoActivity.class, intent).setup().get();
        FranklyVideoView fullscreen = (FranklyVideoView) activity.findViewById(R.id.frn_video_view);
        SimpleExoPlayer player = FranklyVideoViewTest.player(fullscreen);
        assertEquals(7000, player.getCurrentPosition());
        // After the first video frame is reported, the placeholder image must be hidden.
        player.reportFirstFrame(C.TRACK_TYPE_VIDEO);
        assertTrue(player.getPlayWhenReady());
        // Fullscreen plays at full volume, 1f, compared with no tolerance.
        assertEquals(1f, player.getVolume(), 0f);
        assertEquals(View.GONE, fullscreen.findViewById(R.id.frn_image_placeholder).getVisibility());

        activity.findViewById(R.id.frn_close_button).performClick();
        assertTrue(activity.isFinishing());
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        FranklyVideoView.VideoTimestamp timestamp =
                shadow.getResultIntent().getParcelableExtra(FranklyExoVideoActivity.EXTRA_TIMESTAMP);
        assertEquals("http://127.0.0.1/clip.mp4", timestamp.url);
        // Playback may have moved on, so any position from 7000 up to but not including 8000 ms
        // passes.
        assertTrue(timestamp.position >= 7000 && timestamp.position < 8000);
    }
}

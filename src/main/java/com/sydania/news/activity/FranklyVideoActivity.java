package com.sydania.news.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;

import com.sydania.news.R;
import com.sydania.news.analytics.Analytics;
import com.sydania.news.widget.VideoView;

/**
 * Plays the video at its url in the app's VideoView with the platform's media controls; each playback event goes
 * to analytics with the position it happened at.
 */
public class FranklyVideoActivity extends AppCompatActivity {
    public static final String EXTRA_URL = "url";

    private VideoView videoView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frn_activity_video);
        url = getIntent().getStringExtra(EXTRA_URL);
        videoView = (VideoView) findViewById(R.id.frn_video_view);
        findViewById(R.id.frn_close_button).setOnClickListener(new VideoCloseListener(this));
        // The listener is attached before start so the first play is tracked. The field
        // initializer has already run, so it is not null here.
        videoView.addListener(playbackListener);
        videoView.setMediaController(new MediaController(this));
        // A missing url extra makes Uri.parse throw.
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped on destroy so the video does not outlive the screen.
        videoView.stopPlayback();
        super.onDestroy();
    }

    private final VideoView.PlaybackListener playbackListener = new VideoView.PlaybackListener() {
        @Override
        public void onPlay() {
            track("play");
        }

        @Override
        public void onPause() {
            track("pause");
        }

        @Override
        public void onResume() {
            track("resume");
        }

        @Override
        public void onError() {
            track("error");
        }

        @Override
        public void onComplete() {
            track("complete");
        }
    };

    private void track(String action) {
        // The position is read at event time; for "complete" it is where playback ended.
        Analytics.trackEvent("video", action, url, String.valueOf(videoView.getCurrentPosition()));
    }
}

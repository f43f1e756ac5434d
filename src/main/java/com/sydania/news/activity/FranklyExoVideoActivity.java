package com.sydania.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sydania.news.R;
import com.sydania.news.model.config.Section;
import com.sydania.news.widget.FranklyVideoView;

/**
 * Plays a video full screen in FranklyVideoView, from the position the inline player had reached, and hands back
 * the position it reaches as its result.
 */
public class FranklyExoVideoActivity extends AppCompatActivity {
    public static final String EXTRA_VIDEO = "video";
    public static final String EXTRA_SECTION = "section";
    public static final String EXTRA_TIMESTAMP = "timestamp";

    private FranklyVideoView videoView;

    public static Intent createIntent(Context context, FranklyVideoView.VideoWrapper video, Section section) {
        return new Intent(context, FranklyExoVideoActivity.class)
                .putExtra(EXTRA_VIDEO, video)
                .putExtra(EXTRA_SECTION, section);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frn_activity_exo_video);
        videoView = (FranklyVideoView) findViewById(R.id.frn_video_view);
        findViewById(R.id.frn_close_button).setOnClickListener(new ExoVideoCloseListener(this));
        FranklyVideoView.VideoWrapper video = getIntent().getParcelableExtra(EXTRA_VIDEO);
        Section section = getIntent().getParcelableExtra(EXTRA_SECTION);
        // The video and section come from createIntent's extras.
        videoView.load(video, section, true, true, false);
    }

    @Override
    public void finish() {
        // Setting the result in finish means every way of closing, the close button or back,
        // returns the reached position.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_TIMESTAMP, videoView.getTimestamp()));
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The player is released before the activity is torn down.
        videoView.release();
        super.onDestroy();
    }
}

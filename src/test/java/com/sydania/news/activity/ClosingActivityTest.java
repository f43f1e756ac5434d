package com.sydania.news.activity;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydania.news.R;
import com.sydania.news.feedserver.FeedServer;
import com.sydania.news.model.config.AppConfig;
import com.sydania.news.model.config.Section;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClosingActivityTest {

    private FeedServer feed;

    @Before
    public void startFeed() throws Exception {
        feed = new FeedServer(new File("src/test/resources/feed"));
        System.setProperty(AppConfig.FEED_URL_SETTING, feed.getAddress());
    }

    @After
    public void stopFeed() {
        feed.stop();
        System.clearProperty(AppConfig.FEED_URL_SETTING);
    }

    /** Runs the main looper until the view shows text, for up to five seconds. */
    static void awaitText(TextView view) throws InterruptedException {
        for (int i = 0; i < 100 && view.length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showsTheSectionTitleAndTheCurrentWeatherOnResume() throws Exception {
        Section section = new Section();
        section.title = "Schools";
        ClosingActivity activity = Robolectric.buildActivity(ClosingActivity.class,
                ClosingActivity.createClosingIntent(RuntimeEnvironment.getApplication(), section)).setup().get();

        assertEquals("Schools", ((TextView) activity.findViewById(R.id.frn_text_title)).getText().toString());
        TextView temperature = (TextView) activity.findViewById(R.id.frn_weather_temperature);
        awaitText(temperature);
        assertEquals("68\u00b0", temperature.getText().toString());
        ImageView icon = (ImageView) activity.findViewById(R.id.frn_weather_icon);
        assertEquals(R.drawable.frn_weather_rain, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}

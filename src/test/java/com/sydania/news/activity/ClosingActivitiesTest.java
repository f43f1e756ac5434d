package com.sydania.news.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydania.news.PicassoImages;
import com.sydania.news.R;
import com.sydania.news.feedserver.FeedServer;
import com.sydania.news.model.config.AppConfig;
import com.sydania.news.model.config.Section;
import com.sydania.news.widget.FastScrollRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The closing screens, with the feed stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ClosingActivitiesTest {

    private FeedServer feed;

    @Before
    public void startFeed() throws Exception {
        feed = new FeedServer(new File("src/test/resources/feed"));
        System.setProperty(AppConfig.FEED_URL_SETTING, feed.getAddress());
    }

    /**
     * Cleared after each test, so a later test never reads the address of a stopped server.
     */
    @After
    public void stopFeed() {
        feed.stop();
        System.clearProperty(AppConfig.FEED_URL_SETTING);
    }

    private static String text(View row) {
        return ((TextView) row).getText().toString();
    }

    @Test
    public void closingShowsTheSectionTitleAndTheCurrentWeatherOnResume() throws Exception {
        Section section = new Section();
        section.title = "Schools";
        ClosingActivity activity = Robolectric.buildActivity(ClosingActivity.class,
                ClosingActivity.createClosingIntent(RuntimeEnvironment.getApplication(), section)).setup().get();

        assertEquals("Schools", text(activity.findViewById(R.id.frn_text_title)));
        TextView temperature = (TextView) activity.findViewById(R.id.frn_weather_temperature);
        // The weather arrives from the feed by way of the main looper; until then the text is
        // empty.
        PicassoImages.await(() -> temperature.length() > 0);
        assertEquals("68\u00b0", text(temperature));
        ImageView icon = (ImageView) activity.findViewById(R.id.frn_weather_icon);
        // The rain icon must be set from its resource id, which the shadow drawable records.
        assertEquals(R.drawable.frn_weather_rain, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void settingsListOrganizationsWithALetterIndexAndFilterWhileSearchIsExpanded() throws Exception {
        ClosingSettingActivity activity = Robolectric.buildActivity(ClosingSettingActivity.class).setup().get();
        FastScrollRecyclerView list = (FastScrollRecyclerView) activity.findViewById(R.id.frn_fragment_closing_settings);
        PicassoImages.await(list::isShown);
        // The list is laid out and drawn by hand at 480x300 before its index fields are read.
        layOut(list);
        list.draw(new Canvas(Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888)));
        assertEquals(12, list.getAdapter().getItemCount());
        // Ten letters for twelve organisations, so some letters cover several rows.
        assertArrayEquals(new String[]{"A", "B", "C", "H", "L", "M", "O", "R", "S", "W"}, list.sections);

        // 9.5 section heights below the top is the middle of the tenth letter, W. The x just past
        // sectionX lands on the index.
        float y = list.sectionTopY + 9.5f * list.sectionHeightPx;
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, list.sectionX + 1, y, 0));
        layOut(list);
        assertEquals("W", list.currentSection);
        // W is the last letter, and row 11 is the last of the twelve rows.
        assertEquals("Westfield Senior Center", text(list.getLayoutManager().findViewByPosition(11)));

        MenuItem item = ((Toolbar) activity.findViewById(R.id.frn_toolbar)).getMenu().findItem(R.id.frn_menu_search);
        SearchView searchView = (SearchView) item.getActionView();
        // A query set while the search item is collapsed must not filter the list.
        searchView.setQuery("school", false);
        assertEquals(12, list.getAdapter().getItemCount());
        item.expandActionView();
        searchView.setQuery("school", false);
        layOut(list);
        // Four of the twelve names match "school"; collapsing the search item restores all twelve.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Central High School", text(list.getLayoutManager().findViewByPosition(0)));
        item.collapseActionView();
        assertEquals(12, list.getAdapter().getItemCount());
    }

    /**
     * Exact specs, so every layout pass gives the same geometry as the one the index was computed
     * from.
     */
    private static void layOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 300);
    }
}

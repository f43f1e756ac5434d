package com.sydania.news.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sydania.news.R;
import com.sydania.news.feedserver.FeedServer;
import com.sydania.news.model.config.AppConfig;
import com.sydania.news.widget.FastScrollRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClosingSettingActivityTest {

    private FeedServer feed;
    private ClosingSettingActivity activity;
    private FastScrollRecyclerView list;

    @Before
    public void startScreen() throws Exception {
        feed = new FeedServer(new File("src/test/resources/feed"));
        System.setProperty(AppConfig.FEED_URL_SETTING, feed.getAddress());
        activity = Robolectric.buildActivity(ClosingSettingActivity.class).setup().get();
        list = (FastScrollRecyclerView) activity.findViewById(R.id.frn_fragment_closing_settings);
        for (int i = 0; i < 100 && list.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        layOut();
        list.draw(new Canvas(Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888)));
    }

    @After
    public void stopFeed() {
        feed.stop();
        System.clearProperty(AppConfig.FEED_URL_SETTING);
    }

    private void layOut() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 300);
    }

    private void touchIndex(int row) {
        float x = list.sectionX + list.sectionWidthPx / 2, y = list.sectionTopY + (row + 0.5f) * list.sectionHeightPx;
        long now = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        layOut();
    }

    @Test
    public void listsOrganizationsWithALetterIndexThatScrollsToALetter() {
        assertEquals(12, list.getAdapter().getItemCount());
        assertArrayEquals(new String[]{"A", "B", "C", "H", "L", "M", "O", "R", "S", "W"}, list.sections);

        touchIndex(9);
        assertEquals("W", list.currentSection);
        View last = list.getLayoutManager().findViewByPosition(11);
        assertEquals("Westfield Senior Center", ((TextView) last).getText().toString());
    }

    @Test
    public void searchFiltersTheListOnlyWhileExpanded() {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.frn_toolbar)).getMenu().findItem(R.id.frn_menu_search);
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setQuery("school", false);
        assertEquals(12, list.getAdapter().getItemCount());

        item.expandActionView();
        searchView.setQuery("school", false);
        assertEquals(4, list.getAdapter().getItemCount());
        layOut();
        assertEquals("Central High School", ((TextView) list.getLayoutManager().findViewByPosition(0)).getText().toString());

        item.collapseActionView();
        assertEquals(12, list.getAdapter().getItemCount());
    }
}

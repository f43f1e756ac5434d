package com.sydania.news.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FixedViewPagerTest {

    @Test
    public void swipesPageOnlyOncePagingIsEnabled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FixedViewPager pager = new FixedViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(activity);
                container.addView(page);
                return page;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        activity.setContentView(pager);
        // A fixed 400 by 400 layout gives the swipe below known distances relative to the page
        // width.
        pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 400, 400);

        // Paging starts disabled: the swipe is not consumed and the pager stays on page 0.
        assertFalse(swipeLeft(pager));
        assertEquals(0, pager.getCurrentItem());

        pager.setPagingEnabled(true);
        swipeLeft(pager);
        // The settle to page 1 runs on the main looper, so it must be idled before the current
        // item is read.
        ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * A 300 px left swipe: down at x 350, five moves of 60 px 10 ms apart ending at x 50 (350 - 5
     * * 60), then up. Returns whether any event was handled.
     */
    private static boolean swipeLeft(FixedViewPager pager) {
        boolean handled = pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 350, 200, 0));
        for (int i = 1; i <= 5; i++) {
            handled |= pager.onTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, 350 - i * 60, 200, 0));
        }
        handled |= pager.onTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 50, 200, 0));
        return handled;
    }
}

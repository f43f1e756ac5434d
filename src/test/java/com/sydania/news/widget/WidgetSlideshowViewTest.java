package com.sydania.news.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sydania.news.R;
import com.sydania.news.TestImages;
import com.sydania.news.data.api.model.WidgetContent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetSlideshowViewTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final LinearLayout screen = new LinearLayout(activity);

    private CirclePageIndicator indicator() {
        CirclePageIndicator indicator = new CirclePageIndicator(activity);
        screen.addView(indicator, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30));
        return indicator;
    }

    private void show() {
        screen.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(screen);
        settle();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, 5, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        settle();
    }

    private static int centered(WidgetSlideshowView slideshow) {
        View child = slideshow.findChildViewUnder(slideshow.getWidth() / 2, slideshow.getHeight() / 2);
        assertEquals(slideshow.getWidth() / 2f, (child.getLeft() + child.getRight()) / 2f, 1f);
        return slideshow.getChildAdapterPosition(child);
    }

    @Test
    public void showsImagesAt16to9AndSnapsAndPagesTheMiddleItem() throws Exception {
        WidgetSlideshowView slideshow = new WidgetSlideshowView(activity);
        List<WidgetContent.Image> images = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            images.add(new WidgetContent.Image(TestImages.png(folder.getRoot(), i + ".png", 40, 40, 0xFF00FF00)));
        }
        slideshow.setWnImages(images);
        screen.addView(slideshow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        CirclePageIndicator indicator = indicator();
        indicator.setRecyclerView(slideshow);
        show();

        ImageView image = (ImageView) slideshow.getChildAt(0).findViewById(R.id.frn_target_image_view);
        TestImages.await(() -> image.getDrawable() instanceof BitmapDrawable);
        settle();
        int width = slideshow.getWidth() - 5 * activity.getResources().getDimensionPixelSize(R.dimen.frn_widget_slideshow_margin);
        assertEquals(width, image.getDrawable().getIntrinsicWidth());
        assertEquals(width * 9 / 16, image.getDrawable().getIntrinsicHeight());
        assertEquals(width * 9 / 16, image.getHeight(), 1);

        // Scrolled most of an item on, the strip settles with the second item in the middle.
        slideshow.smoothScrollBy(width + 20, 0);
        settle();
        assertEquals(1, centered(slideshow));

        // Taps at the indicator's ends page forward and back from the item it follows.
        tap(indicator, indicator.getWidth() - 5);
        assertEquals(2, centered(slideshow));
        tap(indicator, 5);
        assertEquals(1, centered(slideshow));
    }

    @Test
    public void indicatorFollowsAViewPagerAndPagesOnTaps() {
        ViewPager pager = new ViewPager(activity);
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
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        screen.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        CirclePageIndicator indicator = indicator();
        indicator.setViewPager(pager);
        show();

        tap(indicator, indicator.getWidth() - 5);
        assertEquals(1, pager.getCurrentItem());
        tap(indicator, indicator.getWidth() / 2f);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2, false);
        tap(indicator, 5);
        assertEquals(1, pager.getCurrentItem());
    }
}

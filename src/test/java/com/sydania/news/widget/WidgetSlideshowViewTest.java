package com.sydania.news.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sydania.news.R;
import com.sydania.news.PicassoImages;
import com.sydania.news.data.api.model.WidgetContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetSlideshowViewTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final LinearLayout screen = new LinearLayout(activity);
    private final CirclePageIndicator indicator = new CirclePageIndicator(activity);

    private void show(View pages) {
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(pages, -1, 200);
        screen.addView(indicator, -1, 30);
        activity.setContentView(screen);
        settle();
    }

    private static void settle() {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    private void tap(float x) {
        indicator.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        indicator.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
        settle();
    }

    private static int centered(WidgetSlideshowView slideshow) {
        View child = slideshow.findChildViewUnder(slideshow.getWidth() / 2, 100);
        assertEquals(slideshow.getWidth() / 2f, (child.getLeft() + child.getRight()) / 2f, 1f);
        return slideshow.getChildAdapterPosition(child);
    }

    @Test
    public void showsImagesAt16to9AndSnapsAndPagesTheMiddleItem() throws Exception {
        WidgetSlideshowView slideshow = new WidgetSlideshowView(activity);
        slideshow.setWnImages(Collections.nCopies(5, new WidgetContent.Image(PicassoImages.url("green"))));
        indicator.setRecyclerView(slideshow);
        show(slideshow);

        ImageView image = (ImageView) slideshow.getChildAt(0).findViewById(R.id.frn_target_image_view);
        PicassoImages.await(() -> image.getDrawable() instanceof BitmapDrawable);
        settle();
        // A square image shown at 16:9.
        assertEquals(image.getWidth() * 9 / 16, image.getHeight(), 1);

        // Scrolled most of an item on, it snaps the second item to the middle.
        slideshow.smoothScrollBy(image.getWidth() + 20, 0);
        settle();
        assertEquals(1, centered(slideshow));
        // The indicator pages forward and back from there.
        tap(indicator.getWidth() - 5);
        assertEquals(2, centered(slideshow));
        tap(5);
        assertEquals(1, centered(slideshow));
    }

    @Test
    public void indicatorFollowsAViewPagerAndPagesOnTaps() {
        SlideshowView slideshow = new SlideshowView(activity);
        slideshow.setItems(Collections.nCopies(3, new SlideshowView.Item(0, "file:///none.png", null)));
        ViewPager pager = slideshow.getViewPager();
        indicator.setViewPager(pager);
        show(slideshow);

        tap(indicator.getWidth() - 5);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2, false);
        tap(5);
        assertEquals(1, pager.getCurrentItem());
    }
}

package com.sydania.news.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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

    /**
     * Built per test instance, so every test gets its own activity, screen and indicator.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final LinearLayout screen = new LinearLayout(activity);
    private final CirclePageIndicator indicator = new CirclePageIndicator(activity);

    /**
     * Pages 200 px high above a 30 px indicator; the helpers below rely on these heights.
     */
    private void show(View pages) {
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(pages, LinearLayout.LayoutParams.MATCH_PARENT, 200);
        screen.addView(indicator, LinearLayout.LayoutParams.MATCH_PARENT, 30);
        activity.setContentView(screen);
        settle();
    }

    private static void settle() {
        // Two seconds of looper time lets smooth scrolls, snaps and page changes finish.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    private void tap(float x) {
        // y 5 falls inside the 30 px indicator; x selects the side, with right moving forward and
        // left moving back.
        indicator.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        indicator.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
        settle();
    }

    private static int centered(WidgetSlideshowView slideshow) {
        // y 100 is half of the 200 px page height; the child under the centre must itself be
        // centred within 1 px.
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
        // Waits until Picasso has delivered the bitmap, because the size check needs the loaded
        // image.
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
        // Jumps to page 2 without animation; a left tap must then step back to 1.
        pager.setCurrentItem(2, false);
        tap(5);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void scrollEndingWithNoItemAtTheCentreStaysPut() {
        WidgetSlideshowView slideshow = new WidgetSlideshowView(activity);
        // Images not loaded yet: the items have no height, so nothing lies under the centre.
        slideshow.setWnImages(Collections.nCopies(3, new WidgetContent.Image("file:///none.png")));
        show(slideshow);
        slideshow.smoothScrollBy(30, 0);
        settle();
        // The offset stays at 30: with nothing under the centre, no snap moves the list.
        assertEquals(30, slideshow.computeHorizontalScrollOffset());
    }

    @Test
    public void withACircleLimitTheLastPageIsFilledAndTapsPageFromTheRealPage() {
        SlideshowView slideshow = new SlideshowView(activity);
        slideshow.setItems(Collections.nCopies(5, new SlideshowView.Item(0, "file:///none.png", null)));
        ViewPager pager = slideshow.getViewPager();
        indicator.setViewPager(pager);
        // Five pages but only four circles, so the last page has no circle of its own.
        indicator.setMaxNumberOfCircles(4);
        show(slideshow);
        pager.setCurrentItem(4, false);
        settle();

        Bitmap frame = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(frame));
        float r = indicator.getRadius();
        // On real page 4 the pixel at x 10r + 1, y r + 1 must have the fill colour.
        assertEquals(indicator.getFillColor(), frame.getPixel((int) (10 * r + 1), (int) (r + 1)));
        // The tap steps back from the real page 4 to 3, not from a circle index.
        tap(5);
        assertEquals(3, pager.getCurrentItem());
    }
}

package com.sydania.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydania.news.R;
import com.sydania.news.PicassoImages;
import com.sydania.news.analytics.Analytics;
import com.sydania.news.widget.SlideshowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSlideShowActivityTest {

    /**
     * Filled by start and read by assertPage. Each test gets a new instance, so the list holds
     * exactly three items.
     */
    private final ArrayList<SlideshowView.Item> items = new ArrayList<>();

    private SlideshowView start(boolean zoomable) throws Exception {
        for (String colour : new String[] {"red", "green", "blue"}) {
            // Three pages (red, green, blue), so the counter reads "n / 3".
            items.add(new SlideshowView.Item(0, PicassoImages.url(colour), null));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageSlideShowActivity.class)
                .putParcelableArrayListExtra(ImageSlideShowActivity.EXTRA_ITEMS, items)
                .putExtra(ImageSlideShowActivity.EXTRA_SOURCE, "gallery")
                .putExtra(ImageSlideShowActivity.EXTRA_ZOOMABLE, zoomable);
        // A round trip through a Parcel, so the items must survive writing and reading just as in
        // a real launch.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        return (SlideshowView) Robolectric.buildActivity(ImageSlideShowActivity.class, intent).setup().get()
                .findViewById(R.id.frn_slideshow);
    }

    /** The first page's image, once Picasso has shown it. */
    private static ImageView firstImage(SlideshowView slideshow) throws Exception {
        View page = slideshow.getViewPager().getChildAt(0);
        // The pager's first child need not be the page on screen; the page at left 0 is the one
        // shown.
        page = page.getLeft() == 0 ? page : slideshow.getViewPager().getChildAt(1);
        ImageView image = (ImageView) ((ViewGroup) page.findViewById(R.id.frn_layout_image)).getChildAt(0);
        // Only a BitmapDrawable counts as the loaded image.
        PicassoImages.await(() -> image.getDrawable() instanceof BitmapDrawable);
        return image;
    }

    private void assertPage(View screen, int page) {
        // Pages are 0-based here and 1-based on the counter, so page 1 reads "2 / 3".
        assertEquals(page + 1 + " / 3", ((TextView) screen.findViewById(R.id.frn_text_page_counter)).getText().toString());
        List<String> events = Analytics.getEvents();
        // The last logged event must be the swipe to this page, as
        // event:slideshow/gallery/<url>/swipe.
        assertEquals("event:slideshow/gallery/" + items.get(page).getUrl() + "/swipe", events.get(events.size() - 1));
    }

    @Test
    public void showsTheSlidesAndCountsAndLogsEachPageUntilClosed() throws Exception {
        SlideshowView slideshow = start(false);
        View screen = slideshow.getRootView();
        // Children 1 and 2 of the slideshow are the previous and next buttons.
        View previous = slideshow.getChildAt(1);
        View next = slideshow.getChildAt(2);
        firstImage(slideshow);
        // The first page has no previous button, and the last page has no next button.
        assertEquals(View.GONE, previous.getVisibility());

        next.performClick();
        assertPage(screen, 1);
        assertEquals(View.VISIBLE, previous.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        assertPage(screen, 2);
        assertEquals(View.GONE, next.getVisibility());

        screen.findViewById(R.id.frn_button_close).performClick();
        assertTrue(((ImageSlideShowActivity) slideshow.getContext()).isFinishing());
    }

    @Test
    public void zoomableSlidesZoomOnDoubleTapAndBack() throws Exception {
        ImageView image = firstImage(start(true));
        // mapRadius(1) gives the matrix scale, here the fitted scale before any tap.
        float fit = image.getImageMatrix().mapRadius(1);
        // Eight events 50 ms apart make two double taps (down, up, down, up). After the first
        // double tap (i == 3) the scale is double the fitted one; the second double tap returns to
        // fit.
        for (int i = 0; i < 8; i++) {
            int action = i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
            image.dispatchTouchEvent(MotionEvent.obtain(i * 50, i * 50, action, 10, 10, 0));
            if (i == 3) {
                assertEquals(2 * fit, image.getImageMatrix().mapRadius(1), 0.001f);
            }
        }
        assertEquals(ImageView.ScaleType.FIT_CENTER, image.getScaleType());
    }
}

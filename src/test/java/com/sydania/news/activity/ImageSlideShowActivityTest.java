package com.sydania.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydania.news.R;
import com.sydania.news.TestImages;
import com.sydania.news.analytics.Analytics;
import com.sydania.news.widget.SlideshowView;
import com.sydania.news.widget.ZoomImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSlideShowActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ArrayList<String> urls = new ArrayList<>();

    private ImageSlideShowActivity start(boolean zoomable) throws Exception {
        ArrayList<SlideshowView.Item> items = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            urls.add(TestImages.png(folder.getRoot(), i + ".png", 64, 48, 0xFF0000FF + i * 0x4000));
            items.add(new SlideshowView.Item(0, urls.get(i), null, "Slide%20" + i, null, null));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageSlideShowActivity.class)
                .putParcelableArrayListExtra(ImageSlideShowActivity.EXTRA_ITEMS, items)
                .putExtra(ImageSlideShowActivity.EXTRA_SOURCE, "gallery")
                .putExtra(ImageSlideShowActivity.EXTRA_ZOOMABLE, zoomable);
        // Parcelled as Android hands it to a started activity.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return Robolectric.buildActivity(ImageSlideShowActivity.class, intent).setup().get();
    }

    private static ImageView image(View slide) {
        return (ImageView) ((ViewGroup) slide.findViewById(R.id.frn_layout_image)).getChildAt(0);
    }

    private static View slide(SlideshowView slideshow, int position) {
        SlideshowView.SlideshowPager pager = slideshow.getViewPager();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == position * pager.getWidth()) {
                return child;
            }
        }
        throw new AssertionError("no slide " + position);
    }

    @Test
    public void showsTheSlidesAndCountsAndLogsEachPageUntilClosed() throws Exception {
        ImageSlideShowActivity activity = start(false);
        SlideshowView slideshow = (SlideshowView) activity.findViewById(R.id.frn_slideshow);
        TextView counter = (TextView) activity.findViewById(R.id.frn_text_page_counter);
        View previous = slideshow.getChildAt(1);
        View next = slideshow.getChildAt(2);

        assertEquals(3, slideshow.getViewPager().getAdapter().getCount());
        assertEquals("1 / 3", counter.getText().toString());
        assertEquals(View.GONE, previous.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
        View first = slide(slideshow, 0);
        TestImages.await(() -> image(first).getDrawable() instanceof BitmapDrawable);
        assertEquals("Slide 0", ((TextView) first.findViewById(R.id.frn_text_title)).getText().toString());

        next.performClick();
        assertEquals("2 / 3", counter.getText().toString());
        assertEquals(View.VISIBLE, previous.getVisibility());
        assertEquals("event:slideshow/gallery/" + urls.get(1) + "/swipe",
                Analytics.getEvents().get(Analytics.getEvents().size() - 1));
        next.performClick();
        assertEquals("3 / 3", counter.getText().toString());
        assertEquals(View.GONE, next.getVisibility());
        assertEquals("event:slideshow/gallery/" + urls.get(2) + "/swipe",
                Analytics.getEvents().get(Analytics.getEvents().size() - 1));

        activity.findViewById(R.id.frn_button_close).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void zoomableSlidesZoomOnDoubleTapAndBack() throws Exception {
        SlideshowView slideshow = (SlideshowView) start(true).findViewById(R.id.frn_slideshow);
        ImageView image = image(slide(slideshow, 0));
        assertTrue(image instanceof ZoomImageView);
        TestImages.await(() -> image.getDrawable() instanceof BitmapDrawable);
        float[] fit = new float[9];
        image.getImageMatrix().getValues(fit);

        doubleTap(image);
        float[] zoomed = new float[9];
        image.getImageMatrix().getValues(zoomed);
        assertEquals(ImageView.ScaleType.MATRIX, image.getScaleType());
        assertEquals(2 * fit[0], zoomed[0], 0.001f);

        doubleTap(image);
        assertEquals(ImageView.ScaleType.FIT_CENTER, image.getScaleType());
    }

    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            long down = t + (i / 2) * 100;
            MotionEvent event = MotionEvent.obtain(down, down + (i % 2) * 50, actions[i], x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}

package com.belronor.android.framework.utils.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.belronor.android.framework.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SeekBarAndPagerTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void seekBarFollowsTouchesOnlyWhileHandlingThem() {
        ControllableSeekBar bar = new ControllableSeekBar(activity, null);
        bar.setMax(100);
        // Measuring and laying out gives the bar its 200-pixel width; without it a touch cannot
        // map to progress.
        bar.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY));
        bar.layout(0, 0, 200, 40);

        bar.setHandleTouch(false);
        // With handling off, the event is still reported as consumed, yet progress stays at 0.
        assertTrue(bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 180, 20, 0)));
        assertEquals(0, bar.getProgress());

        bar.setHandleTouch(true);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 180, 20, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 180, 20, 0));
        // x = 180 of 200 lies past the middle. Only past half is checked because the exact value
        // depends on the bar's insets.
        assertTrue(bar.getProgress() > 50);
    }

    @Test
    public void badgeIsDrawnInTheResourceColourAndSizeOrTheXmlAttributes() {
        // With no attributes, the colour and size come from resources.
        Paint fromResources = drawnBadgePaint(new ControllableSeekBarWithBadge(activity, null));
        assertEquals(activity.getResources().getColor(R.color.controllable_seek_bar_with_badge_text_color), fromResources.getColor());
        assertEquals(activity.getResources().getDimension(R.dimen.controllable_seek_bar_with_badge_text_size), fromResources.getTextSize(), 0.01);

        Paint fromXml = drawnBadgePaint(new ControllableSeekBarWithBadge(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.thumbBadgeTextColor, "#ff0000")
                .addAttribute(R.attr.thumbBadgeTextSize, "30px")
                .build()));
        assertEquals(Color.RED, fromXml.getColor());
        assertEquals(30f, fromXml.getTextSize(), 0.01);
    }

    private Paint drawnBadgePaint(ControllableSeekBarWithBadge bar) {
        bar.setThumb(new ColorDrawable(Color.BLUE));
        bar.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY));
        bar.layout(0, 0, 200, 40);
        bar.setBadgeText("12:00");
        final List<Paint> paints = new ArrayList<>();
        // This canvas records the paint used for the badge text, and exactly one draw of it is
        // expected.
        bar.draw(new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if ("12:00".equals(text)) {
                    paints.add(paint);
                }
            }
        });
        assertEquals(1, paints.size());
        return paints.get(0);
    }

    @Test
    public void pagerWrapsTheTallestPageUnlessItsHeightIsExact() {
        WSIWrapContentHeightViewPager pager = new WSIWrapContentHeightViewPager(activity, null);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The pages are 120 and 80 pixels tall. Each is added to the container and serves
                // as its own key object for isViewFromObject.
                final int height = position == 0 ? 120 : 80;
                View page = new View(activity) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
                    }
                };
                container.addView(page);
                return page;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        activity.setContentView(pager);
        int width = MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY);

        // With AT_MOST, both pages are children and the pager takes the taller one's height, 120.
        pager.measure(width, MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST));
        assertEquals(2, pager.getChildCount());
        assertEquals(120, pager.getMeasuredHeight());

        // An EXACTLY height wins over the pages.
        pager.measure(width, MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY));
        assertEquals(500, pager.getMeasuredHeight());
    }
}

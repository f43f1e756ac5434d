package com.sydania.news;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sydania.news.data.api.model.WidgetContent;
import com.sydania.news.widget.CirclePageIndicator;
import com.sydania.news.widget.OBCustomTextView;
import com.sydania.news.widget.QuietTimePreference;
import com.sydania.news.widget.WidgetSlideshowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Arrays;

/** The widgets that no screen of the app uses, on one screen: target/widgets-example.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsExample {

    @Test
    public void showWidgets() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.setBackgroundColor(Color.WHITE);

        OBCustomTextView text = new OBCustomTextView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.customFont, "DejaVuSerif.ttf").build());
        text.setText("OBCustomTextView in DejaVuSerif");
        screen.addView(text);

        WidgetSlideshowView slideshow = new WidgetSlideshowView(activity);
        slideshow.setWnImages(Arrays.asList(new WidgetContent.Image(PicassoImages.url("red")),
                new WidgetContent.Image(PicassoImages.url("green")), new WidgetContent.Image(PicassoImages.url("blue"))));
        // 170 and 20 are pixel sizes in LayoutParams, not dp.
        screen.addView(slideshow, LinearLayout.LayoutParams.MATCH_PARENT, 170);
        CirclePageIndicator indicator = new CirclePageIndicator(activity);
        // The indicator takes the slideshow itself, so its dots follow the slideshow's pages.
        indicator.setRecyclerView(slideshow);
        indicator.setBackgroundColor(Color.DKGRAY);
        screen.addView(indicator, LinearLayout.LayoutParams.MATCH_PARENT, 20);

        QuietTimePreference quietTime = new QuietTimePreference(activity, null);
        quietTime.setTitle("Quiet time starts");
        quietTime.setQuietTime(QuietTimePreference.getDefaultStartTime());
        // A Preference is not a View; getView builds its row, with the screen as parent.
        screen.addView(quietTime.getView(null, screen));

        // The content is set before the wait so the views get laid out and the slideshow creates
        // its pages.
        activity.setContentView(screen);
        // Only the first two pages are checked. A page that does not exist yet makes this throw
        // instead of waiting.
        PicassoImages.await(() -> ((ImageView) slideshow.getChildAt(0).findViewById(R.id.frn_target_image_view)).getDrawable() != null
                && ((ImageView) slideshow.getChildAt(1).findViewById(R.id.frn_target_image_view)).getDrawable() != null);
        SystemClock.sleep(1000);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist.
        try (FileOutputStream out = new FileOutputStream("target/widgets-example.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

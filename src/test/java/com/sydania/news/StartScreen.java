package com.sydania.news;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sydania.news.feedserver.FeedServer;
import com.sydania.news.model.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts one screen: -Dscreen=ClosingActivity (in com.sydania.news.activity, or fully qualified),
 * -Dextras='key=value,...' (a key "section.title" sets the title of a Section extra "section"),
 * -Dfeed=folder the feed stand-in serves (src/test/resources/feed). Saves target/<screen>.png and
 * prints the visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreen {

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "ClosingActivity");
        Class<?> type = Class.forName(screen.contains(".") ? screen : "com.sydania.news.activity." + screen);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // An empty extras property gives one empty pair, which the length check below skips.
        for (String pair : System.getProperty("extras", "").split(",")) {
            // Only the first '=' and the first '.' split, so a value may contain '='. A key
            // "section.title" becomes extra "section" and field "title".
            String[] kv = pair.split("=", 2), key = kv[0].split("\\.", 2);
            if (kv.length < 2) {
                continue;
            }
            if (key.length < 2) {
                intent.putExtra(kv[0], kv[1]);
                continue;
            }
            // A later pair with the same prefix reads back the extra already put and sets one more
            // field on it.
            Parcelable extra = intent.getParcelableExtra(key[0]);
            if (extra == null) {
                // The prefix with its first letter upper-cased names a class in model.config, so
                // "section" gives com.sydania.news.model.config.Section. That class needs a public
                // no-argument constructor, and the named field must be public and accept a String.
                extra = (Parcelable) Class.forName("com.sydania.news.model.config."
                        + Character.toUpperCase(key[0].charAt(0)) + key[0].substring(1)).newInstance();
            }
            extra.getClass().getField(key[1]).set(extra, kv[1]);
            intent.putExtra(key[0], extra);
        }
        FeedServer feed = new FeedServer(new File(System.getProperty("feed", "src/test/resources/feed")));
        System.setProperty(AppConfig.FEED_URL_SETTING, feed.getAddress());
        try {
            Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
            // Twenty rounds of a 50 ms sleep and a looper drain, about one second, let feed
            // responses reach the screen before it is drawn.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // FileOutputStream does not create directories, so target must already exist.
            File png = new File("target", type.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + png + (activity.isFinishing() ? " (the screen finished)" : ""));
            printTexts(root);
        } finally {
            feed.stop();
            System.clearProperty(AppConfig.FEED_URL_SETTING);
        }
    }

    /**
     * Depth-first, in child order. A group that is not shown is not entered, because none of its
     * descendants can be shown either.
     */
    private static void printTexts(View view) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

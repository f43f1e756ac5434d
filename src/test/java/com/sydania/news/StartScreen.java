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
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        String screen = System.getProperty("screen", "ClosingActivity");
        Class<?> type = Class.forName(screen.contains(".") ? screen : "com.sydania.news.activity." + screen);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq), value = pair.substring(eq + 1);
            int dot = key.indexOf('.');
            if (dot < 0) {
                intent.putExtra(key, value);
                continue;
            }
            String name = key.substring(0, dot);
            Parcelable extra = intent.getParcelableExtra(name);
            if (extra == null) {
                extra = (Parcelable) Class.forName("com.sydania.news.model.config."
                        + Character.toUpperCase(name.charAt(0)) + name.substring(1)).newInstance();
            }
            extra.getClass().getField(key.substring(dot + 1)).set(extra, value);
            intent.putExtra(name, extra);
        }
        FeedServer feed = new FeedServer(new File(System.getProperty("feed", "src/test/resources/feed")));
        System.setProperty(AppConfig.FEED_URL_SETTING, feed.getAddress());
        try {
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) type, intent).setup().get();
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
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

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

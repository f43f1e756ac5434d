package com.sydania.news;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test images for Picasso, and a bounded wait for what arrives on the main looper (images, feed data). */
public final class PicassoImages {

    /** red, blue: 16x9; green: 10x10. */
    public static String url(String colour) {
        return PicassoImages.class.getResource("/images/" + colour + ".png").toString();
    }

    /** Runs the main looper and its clock until the condition holds, for five seconds at most. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of 20 ms looper time and a 20 ms real sleep come to about five seconds of
        // real time before the test fails.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // Real time lets other threads post their results to the main looper before the next
            // round drains it.
            Thread.sleep(20);
        }
        fail("timed out");
    }
}

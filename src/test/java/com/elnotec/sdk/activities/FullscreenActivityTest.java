package com.elnotec.sdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.sydania.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {

    @Test
    public void tapTogglesTheControlsAndShownControlsHideAgain() {
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        View content = activity.findViewById(R.id.elnotec_fullscreen_content);
        View controls = activity.findViewById(R.id.elnotec_fullscreen_controls);
        // A positive height shows that setup already laid the controls out.
        int height = controls.getHeight();
        assertTrue(height > 0);

        content.performClick();
        // 500 ms lets the hide finish: the controls are moved down by their own height and
        // fullscreen is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(height, controls.getTranslationY(), 0);
        assertEquals(View.SYSTEM_UI_FLAG_FULLSCREEN, content.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);

        content.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, controls.getTranslationY(), 0);

        // Shown controls hide again on their own within three seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(height, controls.getTranslationY(), 0);
    }
}

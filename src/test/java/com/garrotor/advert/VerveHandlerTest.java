package com.garrotor.advert;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VerveHandlerTest {

    private int runs;
    private boolean runningInside;

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * runs starts at 0 and is incremented before the comparison, so stopOnRun 0 never stops the
     * handler.
     */
    private VerveHandler handler(final int stopOnRun) {
        return new VerveHandler() {
            @Override
            public void execute() {
                if (++runs == stopOnRun) {
                    stopRepeat();
                    // Read right after stopRepeat inside execute; the test expects it still true
                    // there and false once execute returns.
                    runningInside = isRunning();
                }
            }
        };
    }

    @Test
    public void singleRunsOnceAfterItsDelay() {
        VerveHandler handler = handler(0);
        handler.single(1000);
        // One millisecond short of the delay, nothing has run yet.
        idle(999);
        assertEquals(0, runs);
        idle(10000);
        assertEquals(1, runs);
        assertFalse(handler.isRunning());
    }

    @Test
    public void repeatsUntilStoppedRefusesASecondStartAndStopsInsideExecuteAfterIt() {
        VerveHandler handler = handler(0);
        handler.repeatDelayed(1000);
        // A second start while repeating is ignored, so the 100 ms period never applies: 3000 ms
        // at 1000 ms gives 3 runs.
        handler.repeatDelayed(100);
        idle(3000);
        assertEquals(3, runs);
        handler.stopRepeat();
        idle(5000);
        assertEquals(3, runs);

        runs = 0;
        handler = handler(2);
        handler.repeatDelayed(1000);
        idle(10000);
        // Stopping on the second run leaves no third run, even across ten seconds.
        assertEquals(2, runs);
        assertTrue(runningInside);
        assertFalse(handler.isRunning());
    }
}

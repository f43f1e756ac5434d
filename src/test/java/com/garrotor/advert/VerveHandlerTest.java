package com.garrotor.advert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VerveHandlerTest {

    private int runs;
    private boolean runningInside = true;

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private VerveHandler handler(final int stopOnRun) {
        return new VerveHandler() {
            @Override
            public void execute() {
                runs++;
                if (runs == stopOnRun) {
                    stopRepeat();
                    runningInside = isRunning();
                }
            }
        };
    }

    @Test
    public void singleRunsOnceAfterItsDelay() {
        VerveHandler handler = handler(0);
        handler.single(1000);
        idle(999);
        assertEquals(0, runs);
        idle(1);
        assertEquals(1, runs);
        idle(10000);
        assertEquals(1, runs);
        assertFalse(handler.isRunning());
    }

    @Test
    public void repeatDelayedRepeatsUntilStopRepeatAndRefusesASecondStart() {
        VerveHandler handler = handler(0);
        handler.repeatDelayed(1000);
        handler.repeatDelayed(100);
        idle(3000);
        assertEquals(3, runs);
        assertTrue(handler.isRunning());
        handler.stopRepeat();
        idle(5000);
        assertEquals(3, runs);
        assertFalse(handler.isRunning());
    }

    @Test
    public void stopRepeatInsideExecuteTakesEffectAfterIt() {
        VerveHandler handler = handler(2);
        handler.repeatDelayed(1000);
        idle(10000);
        assertEquals(2, runs);
        assertTrue(runningInside);
        assertFalse(handler.isRunning());
    }
}

package com.sydania.news.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * The device screen's size in pixels, and the height of a 16:9 player across its width.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int getPlayerHeight() {
        // Integer division rounds down: a width of 1080 gives 607, not 607.5.
        return getScreenWidth() * 9 / 16;
    }

    private static DisplayMetrics metrics() {
        // System resources need no context and give the default display's metrics.
        return Resources.getSystem().getDisplayMetrics();
    }
}

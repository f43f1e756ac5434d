package com.sydania.news.util;

/**
 * App-wide playback settings.
 */
public final class AppConfig {
    /** The rendition quality the app plays media items in. */
    private static final String VIDEO_QUALITY = "high";

    private AppConfig() {
    }

    /**
     * Always the same value; nothing here changes it.
     */
    public static String getVideoQuality() {
        return VIDEO_QUALITY;
    }
}

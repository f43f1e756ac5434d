package com.sydania.news.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.accessibility.CaptioningManager;

/**
 * The player's saved caption choice, and the caption style and size from the system's caption settings.
 */
public final class PlayerPrefs {
    private static final String PREFS_NAME = "player_prefs";
    private static final String KEY_SUBTITLE_ENABLED = "subtitle_enabled";
    /** Caption text height as a fraction of the player's height, at a font scale of 1. */
    private static final float CAPTION_TEXT_FRACTION = 0.05f;

    private PlayerPrefs() {
    }

    /** The saved choice; until the user makes one, the system's caption setting. */
    public static boolean isSubtitleEnabled(Context context) {
        // Until a choice is stored, the system caption setting is read again on each call. After
        // that, the stored value wins.
        return prefs(context).getBoolean(KEY_SUBTITLE_ENABLED, captioning(context).isEnabled());
    }

    public static void setSubtitleEnabled(Context context, boolean enabled) {
        // apply() writes in the background; the new value is visible to the next read at once.
        prefs(context).edit().putBoolean(KEY_SUBTITLE_ENABLED, enabled).apply();
    }

    public static CaptioningManager.CaptionStyle getCaptionStyle(Context context) {
        return captioning(context).getUserStyle();
    }

    public static float getCaptionTextSize(Context context) {
        // A fraction, not pixels: a font scale of 1.5 gives 0.075 of the player's height.
        return CAPTION_TEXT_FRACTION * captioning(context).getFontScale();
    }

    private static SharedPreferences prefs(Context context) {
        // A private file; only this app reads it.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static CaptioningManager captioning(Context context) {
        return (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
    }
}

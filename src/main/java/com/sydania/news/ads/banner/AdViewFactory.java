package com.sydania.news.ads.banner;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.sydania.news.R;

/**
 * Makes the app's banner ad views. A banner asks for the ad target it is given and for the screen
 * that is current; with no ad service in the app, it shows a plain "Advertisement" slot.
 */
public final class AdViewFactory {

    /**
     * Shared by every banner. A banner reads it only when created.
     */
    private static String currentScreen;

    private AdViewFactory() {
    }

    public static void setCurrentScreen(String screen) {
        currentScreen = screen;
    }

    public static View createBanner(Context context, String adTarget) {
        TextView banner = new TextView(context);
        banner.setText(R.string.frn_ad_banner);
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundResource(R.color.frn_ad_background);
        // The tag fixes target and screen at creation, so later setCurrentScreen calls don't
        // change existing banners. A null value appears as "null".
        banner.setTag(adTarget + "/" + currentScreen);
        return banner;
    }
}

package com.sydania.news.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydania.news.config.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Fills a weather icon and temperature from the feed's current weather, {"temperature": 68,
 * "icon": "rain"}; the icon is the drawable "frn_weather_" + icon.
 */
public final class WeatherUpdater {

    private static final String TAG = WeatherUpdater.class.getSimpleName();
    private static final WeatherUpdater instance = new WeatherUpdater();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private WeatherUpdater() {
    }

    public static WeatherUpdater getInstance() {
        return instance;
    }

    public void updateWeather(final Context context, final ImageView iconView, final TextView temperatureView) {
        // The feed is read off the main thread, on a new thread per call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final JSONObject weather = new JSONObject(ConfigManager.getInstance().readFeed("weather.json"));
                    // getIdentifier gives 0 when the feed names an icon with no matching drawable.
                    final int icon = context.getResources().getIdentifier("frn_weather_" + weather.getString("icon"), "drawable", context.getPackageName());
                    // The number as the feed gives it, plus a degree sign: 68 shows as "68°". A
                    // missing or non-numeric value throws JSONException.
                    final String temperature = weather.getInt("temperature") + "\u00b0";
                    // Views are touched only on the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            iconView.setImageResource(icon);
                            temperatureView.setText(temperature);
                        }
                    });
                } catch (IOException | JSONException e) {
                    // On failure the views keep what they showed; the error is only logged.
                    Log.w(TAG, "current weather not loaded", e);
                }
            }
        }).start();
    }
}

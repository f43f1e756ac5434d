package com.sydania.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.sydania.news.R;
import com.sydania.news.weather.WeatherUpdater;
import com.sydania.news.model.config.Section;
import com.sydania.news.widget.CustomTextView;

/**
 * Shows a closing section's title in the toolbar, and refreshes the weather view each time the
 * screen resumes.
 */
public class ClosingActivity extends BaseActivity {

    /**
     * The section is passed as a Parcelable extra; onCreate reads it back under the same key
     * "section".
     */
    public static Intent createClosingIntent(Context context, Section closing) {
        return new Intent(context, ClosingActivity.class)
                .putExtra("section", closing);
    }

    private ImageView weatherIconView;
    private CustomTextView weatherTemperatureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frn_activity_closing);

        // A missing extra leaves this null, and reading its title below would then throw.
        Section section = getIntent().getParcelableExtra("section");

        Toolbar toolbar = (Toolbar) findViewById(R.id.frn_toolbar);
        setSupportActionBar(toolbar);
        setupActionBar();

        weatherIconView = (ImageView) toolbar.findViewById(R.id.frn_weather_icon);
        weatherTemperatureView = (CustomTextView) toolbar.findViewById(R.id.frn_weather_temperature);

        CustomTextView title = (CustomTextView) toolbar.findViewById(R.id.frn_text_title);
        title.setText(section.title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume rather than once in onCreate, so the weather stays current after the
        // user comes back to the screen.
        WeatherUpdater.getInstance().updateWeather(this, weatherIconView, weatherTemperatureView);
    }
}

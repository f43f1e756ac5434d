package com.sydania.news.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydania.news.R;
import com.sydania.news.ads.banner.AdViewFactory;
import com.sydania.news.config.ConfigManager;

/**
 * The app's screens: loads the app config, sets up the toolbar and logo, and puts a banner ad in
 * the layout's ad container unless ads are disabled for the screen.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** What may trigger an interstitial ad on a screen. */
    protected enum TriggerType {
        NONE,
        INTERSTITIAL_HAS_TAP_TRIGGER
    }

    private boolean adsDisabled;
    private String adTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The config loads here, before any subclass reads it. Later screens reuse the config
        // already loaded.
        ConfigManager.getInstance().load(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ViewGroup adContainer = (ViewGroup) findViewById(R.id.frn_layout_ad);
        // setAdsDisabled and setAdTarget take effect only if called before setContentView, since
        // the banner is added here with their values at that moment. Layouts without frn_layout_ad
        // get no banner.
        if (adContainer != null && !adsDisabled) {
            adContainer.addView(AdViewFactory.createBanner(this, adTarget));
        }
    }

    protected void setAdsDisabled(boolean adsDisabled) {
        this.adsDisabled = adsDisabled;
    }

    protected void setAdTarget(String adTarget) {
        this.adTarget = adTarget;
    }

    protected TriggerType getTriggerType() {
        // Screens have no interstitial trigger unless a subclass overrides this.
        return TriggerType.NONE;
    }

    /** Shows the up arrow; the toolbar's own views show the title. */
    protected void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    protected void setupLogo(ImageView logo) {
        logo.setImageResource(R.drawable.frn_logo);
        logo.setContentDescription(getString(R.string.app_name));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

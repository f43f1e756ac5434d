package com.garrotor.advert;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garrotor.advert.adattribution.SupportServiceUtils;
import com.garrotor.advert.adattribution.VerveSupportService;

/**
 * Entry point of the ad SDK: initialized once per process, switched on or off, remembered across
 * processes so the support service can initialize it again by itself.
 */
public final class VerveAdSDK {

    /**
     * Holds only the SDK's own "initialized" and "on" flags; the partner keyword goes to the
     * support settings instead.
     */
    private static final String PREFERENCES = "VerveAdSDK.Settings";

    private static VerveAdSDK instance;

    /**
     * Told when {@link #initialize} is done
     */
    public interface InitializationListener {
        void onInitialized(VerveAdSDK instance);
    }

    private VerveAdSDK() {
    }

    /**
     * @return the initialized SDK
     * @throws IllegalStateException if {@link #initialize} was not called in this process
     */
    public static synchronized VerveAdSDK instance() {
        if (instance == null) {
            throw new IllegalStateException("VerveAdSDK is not initialized");
        }
        return instance;
    }

    /**
     * Goes through the application context, so every caller's context reads the same file.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * @return whether the SDK was last initialized as on
     */
    public static boolean isOn(Context context) {
        return preferences(context).getBoolean("on", false);
    }

    /**
     * @return whether the SDK was ever initialized on this device
     */
    public static boolean isInitialized(Context context) {
        return preferences(context).getBoolean("initialized", false);
    }

    /**
     * Initializes the SDK, stores the partner keyword and starts the support service.
     *
     * @param on 1 switches the SDK on, anything else off
     */
    public static void initialize(Application application, String partnerKeyword, int on,
                                  InitializationListener listener) {
        // A null or empty keyword leaves the stored one in place, so a later call without a
        // keyword keeps the earlier partner.
        if (!TextUtils.isEmpty(partnerKeyword)) {
            application.getSharedPreferences(SupportServiceUtils.SUPPORT_SETTINGS, Context.MODE_PRIVATE).edit()
                .putString(VerveSupportService.PARTNER_KEYWORD, partnerKeyword).apply();
        }
        // Both flags are written on every call, so the most recent call decides whether the SDK
        // counts as on.
        preferences(application).edit().putBoolean("initialized", true).putBoolean("on", on == 1).apply();
        VerveAdSDK sdk;
        // The instance is created at most once; repeated calls reuse it and only rewrite the
        // stored flags.
        synchronized (VerveAdSDK.class) {
            if (instance == null) {
                instance = new VerveAdSDK();
            }
            sdk = instance;
        }
        // Off only skips starting the support service here.
        if (on == 1) {
            SupportServiceUtils.startSupportService(application, VerveAdSDK.class.getCanonicalName());
        }
        // Runs on the caller's thread, after the support service has been asked to start.
        if (listener != null) {
            listener.onInitialized(sdk);
        }
    }

    /**
     * Sets the lowest level (android.util.Log's) that the SDK logs
     */
    public void setLogLevel(int logLevel) {
        AdLogger.setLevel(logLevel);
    }

    /**
     * @return whether the SDK asks the user for the location permission itself
     */
    public boolean handleLocationPermission() {
        // Always true.
        return true;
    }
}

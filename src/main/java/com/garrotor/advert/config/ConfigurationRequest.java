package com.garrotor.advert.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garrotor.advert.internal.AdCommandRouter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the configuration server for the partner's configuration and keeps the last one received
 * in the "ConfigurationRequest.Settings" preferences.
 */
public class ConfigurationRequest {

    /**
     * Used both as the preferences file name and as the key of the stored JSON inside it.
     */
    private static final String SETTINGS = "ConfigurationRequest.Settings";

    private final String partnerKeyword;
    private final String diagnosticsEndpoint;
    /**
     * Tied to the main looper: fetching, the listener call and completing the callback id all run
     * on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * At most one request waits at a time. A new request or cancel drops the waiting one, and this
     * class then never completes its callback id.
     */
    private Runnable pending;

    /**
     * Told the server's answer on the main thread
     */
    public interface ConfigurationRequestListener {
        void onResponse(ConfigurationResponse response);
    }

    public ConfigurationRequest(String partnerKeyword) {
        this(partnerKeyword, null);
    }

    public ConfigurationRequest(String partnerKeyword, String diagnosticsEndpoint) {
        this.partnerKeyword = partnerKeyword;
        this.diagnosticsEndpoint = diagnosticsEndpoint;
    }

    private static SharedPreferences settings(Context context) {
        return context.getApplicationContext().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
    }

    public static boolean hasStoredConfiguration(Context context) {
        // Checks only that the key exists; a stored value that does not parse still counts.
        return settings(context).contains(SETTINGS);
    }

    /**
     * @return the stored configuration, null if there is none or it does not parse
     */
    public AdConfiguration loadStoredConfiguration(Context context) {
        try {
            // A missing value hands null to JSONObject; both that and bad JSON end in the catch.
            return new AdConfiguration(new JSONObject(settings(context).getString(SETTINGS, null)));
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }

    public AdConfiguration getDefaultConfiguration() {
        return new AdConfiguration(null);
    }

    /**
     * Requests the configuration; the listener gets the answer, then the command's callback id
     * is completed.
     */
    public void request(Context context, final ConfigurationRequestListener listener, final int callbackId) {
        // The application context keeps the posted runnable from holding on to an activity.
        final Context appContext = context.getApplicationContext();
        cancel();
        pending = new Runnable() {
            @Override
            public void run() {
                // Cleared before the listener runs, so a request made from inside the listener is
                // kept and is not mistaken for this one.
                pending = null;
                listener.onResponse(fetch(appContext));
                // Completed after the listener, so a wake lock held for the command covers the
                // listener's work.
                AdCommandRouter.getInstance().completeCallback(callbackId);
            }
        };
        handler.post(pending);
    }

    /**
     * Drops a request whose answer has not come yet
     */
    public void cancel() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }

    @SuppressLint("ApplySharedPref")
    private ConfigurationResponse fetch(Context context) {
        // Error code 0 here means the server was never asked.
        if (TextUtils.isEmpty(partnerKeyword)) {
            return new ConfigurationResponse(-1, null, 0, "No partner keyword");
        }
        String body = ConfigurationServer.fetch(partnerKeyword, diagnosticsEndpoint);
        if (body == null) {
            // A missing body is reported as 404.
            return new ConfigurationResponse(-1, null, 404, "No configuration for " + partnerKeyword);
        }
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            return new ConfigurationResponse(-1, null, 500, e.getMessage());
        }
        SharedPreferences settings = settings(context);
        // Compares the re-serialized text, so a body that differs only in whitespace counts as
        // unchanged (status 1) and is not written again.
        if (json.toString().equals(settings.getString(SETTINGS, null))) {
            return new ConfigurationResponse(1, new AdConfiguration(json), 0, null);
        }
        // commit rather than apply, so the new configuration is on disk before status 0 is
        // returned.
        settings.edit().putString(SETTINGS, json.toString()).commit();
        return new ConfigurationResponse(0, new AdConfiguration(json), 0, null);
    }
}

package com.sydania.news.config;

import android.content.Context;

import com.google.gson.Gson;
import com.sydania.news.model.config.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Holds the app config, read once from the "app_config.json" asset, and reads the feed it names.
 */
public final class ConfigManager {

    private static final ConfigManager instance = new ConfigManager();

    private AppConfig appConfig;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    public synchronized void load(Context context) {
        // Only the first call reads the asset. Later calls keep the config already parsed.
        if (appConfig != null) {
            return;
        }
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("app_config.json"), "UTF-8")) {
            appConfig = new Gson().fromJson(reader, AppConfig.class);
        } catch (IOException e) {
            // A missing or unreadable asset is fatal, since the app cannot run without its config.
            throw new IllegalStateException("app config asset not readable", e);
        }
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    /** Reads one document of the feed; call it off the main thread. */
    public String readFeed(String path) throws IOException {
        // Feed url and path are joined as they are, so the feed url must end where the path can
        // follow. Before load(), appConfig is null and this throws.
        HttpURLConnection connection = (HttpURLConnection) new URL(appConfig.getFeedUrl() + path).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            // The connection is closed whether the read succeeds or fails.
            connection.disconnect();
        }
    }
}

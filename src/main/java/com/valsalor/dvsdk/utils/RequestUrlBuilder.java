package com.valsalor.dvsdk.utils;

import android.net.Uri;

/**
 * Builds the GET URL of each request type on the measurement server's base address, a setting
 * handed in by whoever creates the builder. Additional params are a ready query string and are
 * appended as they are.
 */
public class RequestUrlBuilder {

    private final String baseAddress;

    public RequestUrlBuilder(String baseAddress) {
        // A base without a trailing slash gets one, so paths join as base/visit rather than
        // basevisit. A null base throws NullPointerException.
        this.baseAddress = baseAddress.endsWith("/") ? baseAddress : baseAddress + "/";
    }

    public String buildBootstrapUrl(String apiKey) {
        return new Url("bootstrap").add("key", apiKey).build(null);
    }

    public String buildVisitUrl(String apiKey, String webViewUrl, String mainWindowName, int viewsFoundCount,
                                boolean javaScriptEnabled, double longitude, double latitude, String additionalParams) {
        // Keys go into the query in call order. Only String values can be null and so be left out;
        // boxed primitives are always sent.
        return new Url("visit").add("key", apiKey).add("url", webViewUrl).add("win", mainWindowName)
                .add("views", viewsFoundCount).add("js", javaScriptEnabled).place(longitude, latitude)
                .build(additionalParams);
    }

    public String buildMeasuredUrl(String impressionId, int adWidth, int adHeight, String additionalParams,
                                   long measuredMilliseconds, double longitude, double latitude,
                                   long viewablePortrait, long viewableLandscape, long portrait, long landscape) {
        return new Url("measured").add("imp", impressionId).add("w", adWidth).add("h", adHeight)
                .add("ms", measuredMilliseconds).place(longitude, latitude)
                .accumulations(viewablePortrait, viewableLandscape, portrait, landscape).build(additionalParams);
    }

    public String buildViewedUrl(String impressionId, long initTimeMilliseconds, long measuredMilliseconds,
                                 double longitude, double latitude, long viewablePortrait, long viewableLandscape,
                                 long portrait, long landscape, boolean isNative) {
        return new Url("viewed").add("imp", impressionId).add("init", initTimeMilliseconds)
                .add("ms", measuredMilliseconds).place(longitude, latitude)
                .accumulations(viewablePortrait, viewableLandscape, portrait, landscape).add("native", isNative)
                .build(null);
    }

    public String buildViewedQuartileUrl(String impressionId, long initTimeMilliseconds, long measuredMilliseconds,
                                         double longitude, double latitude, long viewablePortrait,
                                         long viewableLandscape, long portrait, long landscape, boolean isNative,
                                         int quartile) {
        return new Url("viewedquartile").add("imp", impressionId).add("init", initTimeMilliseconds)
                .add("ms", measuredMilliseconds).place(longitude, latitude)
                .accumulations(viewablePortrait, viewableLandscape, portrait, landscape).add("native", isNative)
                .add("q", quartile).build(null);
    }

    public String buildMuteUrl(String impressionId, String additionalParams, double longitude, double latitude,
                               long viewablePortrait, long viewableLandscape, long portrait, long landscape) {
        return new Url("mute").add("imp", impressionId).place(longitude, latitude)
                .accumulations(viewablePortrait, viewableLandscape, portrait, landscape).build(additionalParams);
    }

    public String buildPauseUrl(String impressionId, String additionalParams, double longitude, double latitude,
                                long viewablePortrait, long viewableLandscape, long portrait, long landscape) {
        return new Url("pause").add("imp", impressionId).place(longitude, latitude)
                .accumulations(viewablePortrait, viewableLandscape, portrait, landscape).build(additionalParams);
    }

    public String buildBucketsUrl(String impressionId, long measuredMilliseconds, long[] buckets, double longitude,
                                  double latitude, long viewablePortrait, long viewableLandscape, long portrait,
                                  long landscape) {
        // A null buckets array drops the b key, while an empty one still sends b with an empty
        // value.
        return new Url("buckets").add("imp", impressionId).add("ms", measuredMilliseconds)
                .add("b", join(buckets)).place(longitude, latitude)
                .accumulations(viewablePortrait, viewableLandscape, portrait, landscape).build(null);
    }

    public String buildVideoBucketsUrl(String impressionId, int quarterNumber, long measuredMilliseconds,
                                       long[] buckets, int audioBucket, String additionalParams, double longitude,
                                       double latitude, long viewablePortrait, long viewableLandscape, long portrait,
                                       long landscape) {
        return new Url("videobuckets").add("imp", impressionId).add("qn", quarterNumber)
                .add("ms", measuredMilliseconds).add("b", join(buckets)).add("ab", audioBucket)
                .place(longitude, latitude).accumulations(viewablePortrait, viewableLandscape, portrait, landscape)
                .build(additionalParams);
    }

    public String buildErrorUrl(String impressionId, long measuredMilliseconds, String errorMessage,
                                double longitude, double latitude) {
        return new Url("error").add("imp", impressionId).add("ms", measuredMilliseconds).add("err", errorMessage)
                .place(longitude, latitude).build(null);
    }

    public String buildSyncUrl(String impressionId, String jsImpressionId, double longitude, double latitude) {
        return new Url("sync").add("imp", impressionId).add("jsimp", jsImpressionId).place(longitude, latitude)
                .build(null);
    }

    /**
     * Comma-joins the values, e.g. {3, 0, 12} gives "3,0,12", which add then encodes as
     * 3%2C0%2C12. Null stays null so the key is dropped, and an empty array gives an empty string.
     */
    private static String join(long[] values) {
        if (values == null) {
            return null;
        }
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            joined.append(i == 0 ? "" : ",").append(values[i]);
        }
        return joined.toString();
    }

    /**
     * A path on the base address and its query; a null value leaves its key out.
     */
    private class Url {
        /**
         * Not static, so each instance reads the outer builder's normalised base address.
         */
        private final StringBuilder url;
        /**
         * '?' goes before the first pair and '&' before the rest, so a URL has one '?' even when
         * leading values are null.
         */
        private char separator = '?';

        Url(String path) {
            url = new StringBuilder(baseAddress).append(path);
        }

        Url add(String key, Object value) {
            if (value != null) {
                // Only the value is encoded, with Uri.encode, and keys are written as they are.
                // Numbers go through String.valueOf, so -97.25 stays "-97.25" and NaN becomes
                // "NaN".
                url.append(separator).append(key).append('=').append(Uri.encode(String.valueOf(value)));
                separator = '&';
            }
            return this;
        }

        Url place(double longitude, double latitude) {
            // Longitude always comes before latitude in the query.
            return add("lon", longitude).add("lat", latitude);
        }

        Url accumulations(long viewablePortrait, long viewableLandscape, long portrait, long landscape) {
            return add("vpa", viewablePortrait).add("vla", viewableLandscape).add("pa", portrait).add("la", landscape);
        }

        String build(String additionalParams) {
            // Null or empty adds nothing, so no stray separator ends the URL.
            if (additionalParams != null && !additionalParams.isEmpty()) {
                // Appended without encoding, after '?' when no pair was added yet and after '&'
                // otherwise.
                url.append(separator).append(additionalParams);
            }
            // The buffer is not reset, so each Url is built only once.
            return url.toString();
        }
    }
}

// Stand-in for ExoPlayer's DefaultHttpDataSourceFactory (2.4-era API): only the factory type; the stand-in player fetches nothing.
package com.google.android.exoplayer2.upstream;

public final class DefaultHttpDataSourceFactory implements DataSource.Factory {
    /**
     * Ignores both arguments, which ExoPlayer's factory applies to requests.
     */
    public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter listener) {
    }
}

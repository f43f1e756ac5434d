// Stand-in for ExoPlayer's DefaultDataSourceFactory (2.4-era API): only the factory type; the stand-in player fetches nothing.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    /**
     * Ignores every argument; ExoPlayer's factory uses them to build sources.
     */
    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter listener, DataSource.Factory httpFactory) {
    }
}

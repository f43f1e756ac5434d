// Stand-in for ExoPlayer's DefaultDataSourceFactory (2.4-era API): local sources, and HTTP through the given factory.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {
    public final DataSource.Factory httpFactory;

    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter listener, DataSource.Factory httpFactory) {
        this.httpFactory = httpFactory;
    }
}

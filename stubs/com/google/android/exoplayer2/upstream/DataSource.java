// Stand-in for ExoPlayer's DataSource (2.4-era API): only the factory type.
package com.google.android.exoplayer2.upstream;

public interface DataSource {
    /**
     * Declares no createDataSource(), unlike ExoPlayer's factory.
     */
    interface Factory {
    }
}

// Stand-in for ExoPlayer's MediaSource (2.4-era API): a source the stand-in player is prepared with.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public abstract class MediaSource {
    public final Uri uri;

    protected MediaSource(Uri uri) {
        this.uri = uri;
    }
}

// Stand-in for ExoPlayer's TrackGroupArray (2.4-era API): only the number of track groups.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
    public final int length;

    public TrackGroupArray(int length) {
        this.length = length;
    }
}

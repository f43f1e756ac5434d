// Stand-in for ExoPlayer's TrackSelection (2.4-era API): only the factory type.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}

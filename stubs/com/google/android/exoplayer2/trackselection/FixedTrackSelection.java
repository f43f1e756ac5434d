// Stand-in for ExoPlayer's FixedTrackSelection (2.4-era API): only the factory type.
package com.google.android.exoplayer2.trackselection;

public final class FixedTrackSelection {
    private FixedTrackSelection() {
    }

    public static final class Factory implements TrackSelection.Factory {
    }
}

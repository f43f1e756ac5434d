// Stand-in for ExoPlayer's TrackSelectionArray (2.4-era API); only its name is used.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}

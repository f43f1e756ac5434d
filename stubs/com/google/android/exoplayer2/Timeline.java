// Stand-in for ExoPlayer's Timeline (2.4-era API); only its name is used.
package com.google.android.exoplayer2;

public final class Timeline {
}

// Stand-in for ExoPlayer's C (the 2.4-era API FranklyVideoView calls; no served ExoPlayer has it): track types.
package com.google.android.exoplayer2;

public final class C {
    public static final int TRACK_TYPE_AUDIO = 1;
    public static final int TRACK_TYPE_VIDEO = 2;
    public static final int TRACK_TYPE_TEXT = 3;

    private C() {
    }
}

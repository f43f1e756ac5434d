// Stand-in for ExoPlayer's ExoPlaybackException (2.4-era API).
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {
}

// Stand-in for ExoPlayer's DefaultLoadControl (2.4-era API): the stand-in player buffers nothing.
package com.google.android.exoplayer2;

public final class DefaultLoadControl {
}

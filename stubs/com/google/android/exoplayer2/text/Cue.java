// Stand-in for ExoPlayer's Cue (2.4-era API): one caption's text.
package com.google.android.exoplayer2.text;

public final class Cue {
    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}

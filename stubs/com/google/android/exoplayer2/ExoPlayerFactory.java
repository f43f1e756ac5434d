// Stand-in for ExoPlayer's ExoPlayerFactory (2.4-era API): makes the stand-in player.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, MappingTrackSelector trackSelector,
            DefaultLoadControl loadControl) {
        // Context and load control are ignored here; ExoPlayer buffers according to the load
        // control.
        return new SimpleExoPlayer(trackSelector);
    }
}

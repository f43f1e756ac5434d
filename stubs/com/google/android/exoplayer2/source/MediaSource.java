// Stand-in for ExoPlayer's MediaSource (2.4-era API): a source the stand-in player is prepared with.
package com.google.android.exoplayer2.source;

public abstract class MediaSource {
}

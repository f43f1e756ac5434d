// Stand-in for ExoPlayer's DefaultBandwidthMeter (2.4-era API): the stand-in player transfers nothing to measure.
package com.google.android.exoplayer2.upstream;

/**
 * Gives no bitrate estimate, unlike ExoPlayer's meter.
 */
public final class DefaultBandwidthMeter {
}

// Stand-in for ExoPlayer's MappingTrackSelector (2.4-era API): keeps the source's tracks as mapped onto the
// player's renderers; an override is taken and not applied, as the stand-in player renders nothing.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

public class MappingTrackSelector {
    private MappedTrackInfo currentMappedTrackInfo;

    public MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    public void setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
    }

    /** Called by the player once the source's track types are known. */
    public void selectTracks(int[] rendererTypes, int[] trackTypes) {
        currentMappedTrackInfo = new MappedTrackInfo(rendererTypes, trackTypes);
    }

    public static final class MappedTrackInfo {
        public static final int RENDERER_SUPPORT_NO_TRACKS = 0;
        public static final int RENDERER_SUPPORT_UNSUPPORTED_TRACKS = 1;
        public static final int RENDERER_SUPPORT_PLAYABLE_TRACKS = 3;

        public final int length;
        private final int[] rendererTypes;
        private final TrackGroupArray[] trackGroups;

        MappedTrackInfo(int[] rendererTypes, int[] trackTypes) {
            this.rendererTypes = rendererTypes;
            length = rendererTypes.length;
            trackGroups = new TrackGroupArray[length];
            for (int i = 0; i < length; i++) {
                int count = 0;
                for (int type : trackTypes) {
                    if (type == rendererTypes[i]) count++;
                }
                trackGroups[i] = new TrackGroupArray(count);
            }
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return trackGroups[rendererIndex];
        }

        /**
         * Gives only playable or no tracks. The unsupported value, which ExoPlayer can return,
         * never comes back here.
         */
        public int getTrackTypeRendererSupport(int trackType) {
            for (int i = 0; i < length; i++) {
                if (rendererTypes[i] == trackType && trackGroups[i].length > 0) {
                    return RENDERER_SUPPORT_PLAYABLE_TRACKS;
                }
            }
            return RENDERER_SUPPORT_NO_TRACKS;
        }
    }

    public static final class SelectionOverride {
        public SelectionOverride(TrackSelection.Factory factory, int groupIndex, int... tracks) {
        }
    }
}

// Stand-in for ExoPlayer's TextRenderer (2.4-era API): only its Output, which receives caption cues.
package com.google.android.exoplayer2.text;

import java.util.List;

public final class TextRenderer {
    private TextRenderer() {
    }

    public interface Output {
        void onCues(List<Cue> cues);
    }
}

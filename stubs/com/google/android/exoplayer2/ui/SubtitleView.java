// Stand-in for ExoPlayer's SubtitleView (2.4-era API): shows the current cues' text in the caption style, its
// size a fraction of the view's height.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.accessibility.CaptioningManager;
import android.widget.TextView;

import com.google.android.exoplayer2.text.Cue;

import java.util.ArrayList;
import java.util.List;

public final class SubtitleView extends TextView {
    private float textSizeFraction;

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public void onCues(List<Cue> cues) {
        List<CharSequence> lines = new ArrayList<>();
        for (Cue cue : cues) {
            lines.add(cue.text);
        }
        setText(TextUtils.join("\n", lines));
    }

    /**
     * Only the foreground color is applied. ExoPlayer's view also uses the style's background,
     * edge and typeface.
     */
    public void setStyle(CaptioningManager.CaptionStyle style) {
        setTextColor(style.foregroundColor);
    }

    public void setFractionalTextSize(float fraction) {
        textSizeFraction = fraction;
        applyTextSize(getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyTextSize(h);
    }

    private void applyTextSize(int height) {
        if (textSizeFraction > 0 && height > 0) setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeFraction * height);
    }
}

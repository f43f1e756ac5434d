package com.sydania.news.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.sydania.news.widget.style.FontStyler;
import com.outbrain.OBSDK.Viewability.OBTextView;

/**
 * Outbrain viewability text view that takes the app font from its attributes.
 */
public class OBCustomTextView extends OBTextView {
    public OBCustomTextView(Context context) {
        this(context, null);
    }

    public OBCustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fonts are skipped in the layout editor preview.
        if (!isInEditMode()) {
            FontStyler.applyFont(this, context, attrs);
        }
    }
}

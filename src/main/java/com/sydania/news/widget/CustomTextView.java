package com.sydania.news.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sydania.news.widget.style.FontStyler;

public final class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The layout editor preview skips font styling and shows the default typeface.
        if (!isInEditMode()) {
            FontStyler.apply(this, context, attrs);
        }
    }
}

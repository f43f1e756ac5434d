package com.sydania.news.widget.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sydania.news.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets a text view's typeface from the font named in its "customFont" attribute: a file in the assets'
 * fonts folder. Typefaces are loaded once and shared.
 */
public final class FontStyler {

    /**
     * The cache is keyed by font name and guarded by the synchronized getTypeface.
     */
    private static final Map<String, Typeface> typefaces = new HashMap<>();

    private FontStyler() {
    }

    /**
     * Same as applyFont.
     */
    public static void apply(TextView view, Context context, AttributeSet attrs) {
        applyFont(view, context, attrs);
    }

    public static void applyFont(TextView view, Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FontStyler);
        String font = a.getString(R.styleable.FontStyler_customFont);
        // Recycling right away is fine, since the name has already been copied out.
        a.recycle();
        if (!TextUtils.isEmpty(font)) {
            // The view's current style, such as bold or italic, is kept with the new typeface.
            view.setTypeface(getTypeface(context, font), view.getTypeface() != null ? view.getTypeface().getStyle() : Typeface.NORMAL);
        }
    }

    private static synchronized Typeface getTypeface(Context context, String font) {
        Typeface typeface = typefaces.get(font);
        if (typeface == null) {
            // The attribute names the file, with its extension, under fonts/. A missing file makes
            // createFromAsset throw.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + font);
            typefaces.put(font, typeface);
        }
        return typeface;
    }
}

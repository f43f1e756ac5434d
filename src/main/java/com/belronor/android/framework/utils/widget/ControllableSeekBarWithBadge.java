package com.belronor.android.framework.utils.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.belronor.android.framework.R;

/**
 * Customized SeekBar that draws a badge text over its thumb.
 */

public class ControllableSeekBarWithBadge extends ControllableSeekBar {

    /**
     * Defaults read from resources, later overridden by XML attributes in loadAttributes.
     */
    private int textColor = ContextCompat.getColor(getContext(), R.color.controllable_seek_bar_with_badge_text_color);
    private float textSize = getContext().getResources().getDimension(R.dimen.controllable_seek_bar_with_badge_text_size);


    private String badgeText;

    private Drawable thumb;

    private final Rect thumbBounds = new Rect();
    private final Paint textPaint;

    public ControllableSeekBarWithBadge(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Must run before textPaint is configured, since the paint copies textColor and textSize.
        loadAttributes(context, attrs);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ControllableSeekBarWithBadge, 0, 0);

        textColor = attributes.getColor(R.styleable.ControllableSeekBarWithBadge_thumbBadgeTextColor, textColor);
        textSize = attributes.getDimension(R.styleable.ControllableSeekBarWithBadge_thumbBadgeTextSize, textSize);

        attributes.recycle();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (badgeText != null && badgeText.length() != 0)
        {
            canvas.save();

            // thumb is only set through setThumb; the badge is drawn only when badgeText is
            // non-empty.
            thumb.copyBounds(thumbBounds);
            // Centre of the thumb bounds, shifted into view coordinates by left padding minus
            // thumb offset. Example: bounds 10..50, padding 16, offset 8 gives x = 20 + 10 + 8 =
            // 38.
            final int x = (thumbBounds.right - thumbBounds.left) / 2 + thumbBounds.left + (getPaddingLeft() - getThumbOffset());
            // Text baseline sits 4 pixels above the thumb's bottom edge.
            final int y = thumbBounds.bottom - 4;
            canvas.drawText(badgeText, x, y, textPaint);

            canvas.restore();
        }
    }

    public void setBadgeText(String text) {
        this.badgeText = text;

        // Redraws so the new badge appears; passing null or an empty string hides it.
        invalidate();
    }

    @Override
    public void setThumb(Drawable thumb) {
        // Kept locally because onDraw needs the current thumb's bounds.
        this.thumb = thumb;
        super.setThumb(thumb);
    }
}

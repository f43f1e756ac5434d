package com.belronor.android.framework.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * Customized SeekBar with possibility of handling touches.
 */
public class ControllableSeekBar extends SeekBar {

    private boolean handleTouch = true;

    public ControllableSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning true without calling super consumes the event, so a parent never receives it
        // while touches are off.
        return handleTouch ? super.dispatchTouchEvent(event) : true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleTouch ? super.onTouchEvent(event) : true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        return handleTouch ? super.onTrackballEvent(event) : true;
    }

    /**
     * Takes effect from the next touch or trackball event; the progress value itself is unchanged.
     */
    public void setHandleTouch(boolean value) {
        this.handleTouch = value;
    }
}

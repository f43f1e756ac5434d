package com.sydania.news.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that zooms by pinching (up to four times) and by double tap (twice, or back), and pans
 * the zoomed image by dragging. While zoomed it keeps its parent from intercepting touches, so a
 * pager around it does not turn the page.
 */
public class ZoomImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix matrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private ScaleType fitScaleType;
    private float scale = 1f;

    public ZoomImageView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // At scale 3 the factor 1/3 returns to 1; at scale 1 it zooms to 2.
                zoomBy(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale > 1f) {
                    matrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getParent() != null) {
            // The parent may intercept only at scale 1. This is decided before the detectors run,
            // so a zoom that starts with this event takes effect from the next one.
            getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always true, so the view receives the rest of every gesture.
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image is shown whole.
        if (scale > 1f) {
            // The focus does not matter: reaching scale 1 restores the fitting scale type.
            zoomBy(1f / scale, 0, 0);
        }
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        // Clamped to 1..4: at scale 3, a pinch of 2 gives 4.
        float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        if (newScale == 1f) {
            // Back to the whole image, laid out by the scale type it had.
            scale = 1f;
            if (fitScaleType != null) {
                setScaleType(fitScaleType);
            }
            return;
        }
        if (scale == 1f) {
            // Zooming starts from the image as the fitting scale type shows it.
            matrix.set(getImageMatrix());
            fitScaleType = getScaleType();
            setScaleType(ScaleType.MATRIX);
        }
        // The matrix gets the relative factor: going from 2 to 4 posts 2 around the focus.
        matrix.postScale(newScale / scale, newScale / scale, focusX, focusY);
        scale = newScale;
        applyMatrix();
    }

    /**
     * Keeps the image covering the view along each side where it is larger, centred elsewhere.
     */
    private void applyMatrix() {
        RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        matrix.mapRect(rect);
        matrix.postTranslate(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()));
        setImageMatrix(matrix);
    }

    private static float offset(float start, float end, int size) {
        if (end - start <= size) {
            // Smaller than the view: centred. An image at 100..300 in a 500 wide view moves by
            // (500-300-100)/2 = 50 to 150..350.
            return (size - end - start) / 2f;
        }
        // Larger than the view: the gap at whichever edge shows empty space is closed; with no gap
        // it stays.
        return start > 0 ? -start : end < size ? size - end : 0;
    }
}

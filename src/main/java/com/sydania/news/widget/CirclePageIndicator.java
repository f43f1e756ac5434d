package com.sydania.news.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.news.sdk.R;

/**
 * Draws circles (one for each page of the attached ViewPager or RecyclerView).
 */
public final class CirclePageIndicator extends View {

    /**
     * Orientation values accepted by setOrientation; any other value makes it throw.
     */
    private static final int HORIZONTAL = 0;
    private static final int VERTICAL = 1;

    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int scrollState;
    private float radius;
    private float drawRadius;
    private int orientation;
    private boolean centered;
    private boolean isDragging;

    private float lastMotionX = -1;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private int touchSlop;

    private int currentPage;
    private float pageOffset;

    private int maxNumberOfCircles = Integer.MAX_VALUE;

    private PageDelegate delegate;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int styleId) {
        super(context, attrs, styleId);

        // The layout editor preview skips the resource lookups, so the paints keep their defaults
        // and the radius stays 0.
        if (isInEditMode()) return;

        Resources res = getResources();

        final int defaultPageColor = res.getColor(R.color.frn_default_circle_page_indicator_page_color);
        final int defaultFillColor = res.getColor(R.color.frn_default_circle_page_indicator_fill_color);
        final int defaultStrokeColor = res.getColor(R.color.frn_default_circle_page_indicator_stroke_color);
        final float defaultStrokeWidth = res.getDimension(R.dimen.frn_default_circle_page_indicator_stroke_width);
        final float defaultRadius = res.getDimension(R.dimen.frn_default_circle_page_indicator_radius);

        this.centered = false;
        this.orientation = HORIZONTAL;

        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(defaultPageColor);

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(defaultStrokeColor);
        strokePaint.setStrokeWidth(defaultStrokeWidth);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(defaultFillColor);

        radius = defaultRadius;
        drawRadius = radius;
        // A stroke is drawn centred on the outline, so the fill shrinks by half the stroke width
        // to stay inside the ring. Example: radius 6 and stroke 2 give a fill radius of 5.
        if (strokePaint.getStrokeWidth() > 0) {
            drawRadius -= strokePaint.getStrokeWidth() / 2.0f;
        }

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        // A finger must move further than this paging slop before the gesture counts as a drag.
        // After that, lifting the finger no longer changes the page.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    /**
     * Set whether or not the indicator should be centered.
     */
    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    /**
     * Set the page color value.
     */
    public void setPageColor(int pageColor) {
        pagePaint.setColor(pageColor);
        invalidate();
    }

    /**
     * @return the value of the page color
     */
    public int getPageColor() {
        return pagePaint.getColor();
    }

    /**
     * Set the fill color value.
     */
    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    /**
     * @return the fill color value
     */
    public int getFillColor() {
        return fillPaint.getColor();
    }

    /**
     * Set the orientation.
     *
     * @param orientation The new orientation, either {@link #HORIZONTAL} or {@link #VERTICAL}.
     */
    public void setOrientation(int orientation) {
        switch (orientation) {
            case HORIZONTAL:
            case VERTICAL:
                this.orientation = orientation;
                requestLayout();
                break;

            default:
                throw new IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.");
        }
    }

    /**
     * @return The current orientation.
     */
    public int getOrientation() {
        return orientation;
    }

    /**
     * Set the stroke color value.
     */
    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    /**
     * @return the stroke color value
     */
    public int getStrokeColor() {
        return strokePaint.getColor();
    }

    /**
     * Set the stroke width.
     */
    public void setStrokeWidth(float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    /**
     * @return the stroke width
     */
    public float getStrokeWidth() {
        return strokePaint.getStrokeWidth();
    }

    /**
     * Set the radius of the indicator.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        // drawRadius is derived only here and in the constructor. After a stroke width change,
        // call setRadius again so the fill and the ring match the new width.
        drawRadius = radius;
        if (strokePaint.getStrokeWidth() > 0) {
            drawRadius -= strokePaint.getStrokeWidth() / 2.0f;
        }
        invalidate();
    }

    /**
     * @return the radius of the indicator
     */
    public float getRadius() {
        return radius;
    }

    /**
     * @param max limits the number of visible circles; further circles are reached by scrolling the indicator
     */
    public void setMaxNumberOfCircles(int max) {
        // Integer.MAX_VALUE means no limit. This neither invalidates nor requests layout, so the
        // limit is used on the next measure and draw.
        this.maxNumberOfCircles = max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (delegate == null) {
            return;
        }

        final int count = delegate.getPageCount();
        int currentCount = Math.min(count, maxNumberOfCircles);

        // Nothing to draw if there are no pages
        if (currentCount == 0) {
            return;
        }

        // If the adapter shrank below the current page, this jumps to the last page and skips this
        // frame. setCurrentItem requests a new layout, which redraws.
        if (currentPage >= count) {
            setCurrentItem(count - 1);
            return;
        }

        final int longSize;
        final int longPaddingBefore;
        final int longPaddingAfter;
        final int shortPaddingBefore;

        if (orientation == HORIZONTAL) {
            longSize = getWidth();
            longPaddingBefore = getPaddingLeft();
            longPaddingAfter = getPaddingRight();
            shortPaddingBefore = getPaddingTop();
        } else {
            longSize = getHeight();
            longPaddingBefore = getPaddingTop();
            longPaddingAfter = getPaddingBottom();
            shortPaddingBefore = getPaddingLeft();
        }

        // Each circle takes 2r plus an r gap, so centres are 3r apart. Example: r = 4 puts centres
        // 12px apart.
        final float threeRadius = radius * 3;
        // The first centre sits one radius plus one pixel past the padding, so its edge starts 1px
        // inside.
        final float shortOffset = shortPaddingBefore + radius + 1;
        float longOffset = longPaddingBefore + radius + 1;
        if (centered) {
            // This shifts the row by half the free space minus half the row length. Example: 200px
            // of content and 5 circles of r = 4 give 100 − 30 = 70.
            longOffset += ((longSize - longPaddingBefore - longPaddingAfter) / 2.0f) - ((currentCount * threeRadius) / 2.0f);
        }

        final boolean isEndOfScroll = currentPage >= count - 2;
        float distanceToScroll = 0f;
        // From slot max−2 onwards, and unless within the last two pages, the circles slide back by
        // pageOffset·3r. One extra circle is drawn to enter from the far end. Example: max 5, page
        // 3, offset 0.5, r 4 shift the row by 6px and draw 6 circles.
        if (!isEndOfScroll && currentPage >= (maxNumberOfCircles - 2)) { //scroll circles
            distanceToScroll = pageOffset * threeRadius;
            currentCount++;
        }

        for (int iLoop = 0; iLoop < currentCount; ++iLoop) {
            float drawLong = longOffset + (iLoop * threeRadius);
            float drawShort = shortOffset;

            float drawX;
            float drawY;

            if (orientation == HORIZONTAL) {
                drawX = drawLong;
                drawY = drawShort;
            } else {
                drawX = drawShort;
                drawY = drawLong;
            }

            // Only paint fill if not completely transparent
            if (pagePaint.getAlpha() > 0) {
                canvas.drawCircle(drawX - distanceToScroll, drawY, drawRadius, pagePaint);
            }

            // Only paint stroke if a stroke width was non-zero
            if (drawRadius != radius) {
                canvas.drawCircle(drawX - distanceToScroll, drawY, radius, strokePaint);
            }
        }

        // These local copies can be changed without touching the fields, which keep the real page
        // for taps and later frames.
        float pageOffset = this.pageOffset;
        int currentPage = this.currentPage;
        if (isEndOfScroll && count >= maxNumberOfCircles) {
            // Near the end the index maps onto a visible slot. Example: 10 pages, max 5 and page 9
            // give slot 4.
            currentPage = currentPage - (count - maxNumberOfCircles);
        } else if (currentPage >= (maxNumberOfCircles - 2)) {
            // While the circles scroll, the fill stays pinned at slot max−2 with no offset of its
            // own.
            currentPage = maxNumberOfCircles - 2;
            pageOffset = 0;
        }

        // Draw the filled circle according to the current scroll
        float cx = (pageOffset + currentPage) * threeRadius;
        if (orientation == HORIZONTAL) {
            canvas.drawCircle(longOffset + cx, shortOffset, radius, fillPaint);
        } else {
            canvas.drawCircle(shortOffset, longOffset + cx, radius, fillPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A click listener handled by View takes priority. With no pages the event is not
        // consumed.
        if (super.onTouchEvent(ev)) {
            return true;
        } else if (delegate == null || delegate.getPageCount() == 0) {
            return false;
        }

        final int action = ev.getAction() & MotionEventCompat.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                lastMotionX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE: {
                final int activePointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                final float x = MotionEventCompat.getX(ev, activePointerIndex);
                final float deltaX = x - lastMotionX;

                if (!isDragging) {
                    if (Math.abs(deltaX) > touchSlop) {
                        isDragging = true;
                    }
                }

                if (isDragging) {
                    lastMotionX = x;
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A tap, meaning no drag, in the first third of the width goes back a page and in
                // the last third goes forward. Example: a width of 300 means x < 100 goes back and
                // x > 200 goes forward, whatever the orientation. A cancel is consumed without
                // paging.
                if (!isDragging) {
                    final int count = delegate.getPageCount();
                    final int width = getWidth();
                    final float halfWidth = width / 2f;
                    final float sixthWidth = width / 6f;

                    if ((currentPage > 0) && (ev.getX() < halfWidth - sixthWidth)) {
                        if (action != MotionEvent.ACTION_CANCEL) {
                            delegate.goToPage(currentPage - 1);
                        }
                        return true;
                    } else if ((currentPage < count - 1) && (ev.getX() > halfWidth + sixthWidth)) {
                        if (action != MotionEvent.ACTION_CANCEL) {
                            delegate.goToPage(currentPage + 1);
                        }
                        return true;
                    }
                }

                isDragging = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                break;

            case MotionEventCompat.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(ev);
                lastMotionX = MotionEventCompat.getX(ev, index);
                activePointerId = MotionEventCompat.getPointerId(ev, index);
                break;
            }

            case MotionEventCompat.ACTION_POINTER_UP: {
                final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                if (pointerId == activePointerId) {
                    // When the tracked pointer lifts, tracking moves to whichever of the first two
                    // pointers remains.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
                }
                lastMotionX = MotionEventCompat.getX(ev, MotionEventCompat.findPointerIndex(ev, activePointerId));
                break;
            }
        }

        // Every other event is consumed so the rest of the gesture keeps arriving here.
        return true;
    }

    /**
     * Hides whether the pages come from a ViewPager or a RecyclerView. attach and detach register
     * and unregister the scroll listener.
     */
    private interface PageDelegate {

        void goToPage(int index);

        int getPageCount();

        View getView();

        void attach();

        void detach();
    }

    private class ViewPagerDelegate extends ViewPager.SimpleOnPageChangeListener implements PageDelegate {

        private final ViewPager pager;

        private ViewPagerDelegate(ViewPager pager) {
            this.pager = pager;
        }

        @Override
        public View getView() {
            return pager;
        }

        // ViewPager.SimpleOnPageChangeListener

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            setScrollPosition(position, positionOffset);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            setScrollState(state);
        }

        // Page Delegate

        @Override
        public int getPageCount() {
            // This requires the pager to have an adapter.
            return pager.getAdapter().getCount();
        }

        @Override
        public void goToPage(int index) {
            pager.setCurrentItem(index);
        }

        @Override
        public void attach() {
            pager.addOnPageChangeListener(this);
        }

        @Override
        public void detach() {
            pager.removeOnPageChangeListener(this);
        }
    }

    private class RecyclerViewDelegate extends RecyclerView.OnScrollListener implements PageDelegate {

        private final RecyclerView recyclerView;

        private RecyclerViewDelegate(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @Override
        public View getView() {
            return recyclerView;
        }

        // RecyclerView.OnScrollListener

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The page is the child under the centre of the RecyclerView.
            int centerX = recyclerView.getWidth() / 2;
            View view = recyclerView.findChildViewUnder(centerX, recyclerView.getHeight() / 2);
            int position = recyclerView.getChildAdapterPosition(view);

            if (view != null) {
                // The offset is the fraction of the child left of centre minus 0.5, so a centred
                // child gives 0. Example: left −100, width 400 and centre 200 give 300/400 − 0.5 =
                // 0.25.
                final float offset = ((float) (centerX - view.getLeft()) / view.getWidth()) - 0.5f;
                setScrollPosition(position, offset);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            setScrollState(newState);
        }

        // Page Delegate

        @Override
        public int getPageCount() {
            return recyclerView.getAdapter().getItemCount();
        }

        @Override
        public void goToPage(int index) {
            recyclerView.smoothScrollToPosition(index);
        }

        @Override
        public void attach() {
            recyclerView.addOnScrollListener(this);
        }

        @Override
        public void detach() {
            recyclerView.removeOnScrollListener(this);
        }
    }

    public void setViewPager(ViewPager view) {
        setDelegate(new ViewPagerDelegate(view));
    }

    public void setRecyclerView(RecyclerView view) {
        setDelegate(new RecyclerViewDelegate(view));
    }

    private void setDelegate(PageDelegate delegate) {
        // Passing the same view again keeps the current delegate, so no second listener is added.
        // The old delegate is detached first so its view stops feeding updates.
        if (this.delegate == null || this.delegate.getView() != delegate.getView()) {
            if (this.delegate != null) {
                this.delegate.detach();
            }

            this.delegate = delegate;
            this.delegate.attach();
            invalidate();
        }
    }

    /**
     * Attach the ViewPager and set the current page of both the ViewPager and indicator.
     */
    public void bindViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    /**
     * Set the current page of both the ViewPager and indicator.
     */
    public void setCurrentItem(int item) {
        // A delegate must be set first, through setViewPager, setRecyclerView or bindViewPager.
        delegate.goToPage(item);
        currentPage = item;
        requestLayout();
    }

    private void setScrollPosition(int position, float positionOffset) {
        currentPage = position;
        pageOffset = positionOffset;
        requestLayout();
    }

    private void setScrollState(int state) {
        scrollState = state;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In vertical mode the axes swap, so the long side is sized with the circle-count formula.
        if (orientation == HORIZONTAL) {
            setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        } else {
            setMeasuredDimension(measureHeight(widthMeasureSpec), measureWidth(heightMeasureSpec));
        }
    }

    /**
     * Determines the width of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    private int measureWidth(int measureSpec) {
        int result;
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);

        // With no limit, the spec is followed. With a limit, the size comes only from the visible
        // circle count and the spec is ignored.
        if (maxNumberOfCircles == Integer.MAX_VALUE || delegate == null) {
            if (specMode == MeasureSpec.EXACTLY || delegate == null) {
                // We were told how big to be
                result = specSize;
            } else {
                // Calculate the width according the views count
                final int count = delegate.getPageCount();
                float totalWidth = getPaddingLeft() + getPaddingRight() + (count * 2 * radius);
                // The formula is n·2r + (n−1)·r + padding + 2, where the 2 covers the 1px lead at
                // each end. Example: 5 circles of r = 4 give 40 + 16 + 2 = 58px plus padding.
                result = (int) (totalWidth + ((count - 1) * radius) + 2);
                // Respect AT_MOST value if that was what is called for by measureSpec
                if (specMode == MeasureSpec.AT_MOST) {
                    result = Math.min(result, specSize);
                }
            }
        } else {
            final int count = Math.min(delegate.getPageCount(), maxNumberOfCircles);
            float totalWidth = getPaddingLeft() + getPaddingRight() + (count * 2 * radius);
            result = (int) (totalWidth + ((count - 1) * radius) + 2);
        }

        return result;
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = specSize;
        } else {
            // Measure the height
            result = (int) (2 + getPaddingTop() + getPaddingBottom() + (radius * 2));
            // Respect AT_MOST value if that was what is called for by measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The state must be the SavedState produced by onSaveInstanceState below.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.currentPage;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        // Only the page is persisted. Colours, radius and orientation come from code and resources
        // again.
        savedState.currentPage = currentPage;
        return savedState;
    }

    static class SavedState extends BaseSavedState {
        int currentPage;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Fields must be read in the same order writeToParcel wrote them.
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(currentPage);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}

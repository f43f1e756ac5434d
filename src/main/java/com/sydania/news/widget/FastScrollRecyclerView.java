package com.sydania.news.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.news.sdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

public class FastScrollRecyclerView extends RecyclerView {

    // visible index letters
    public String sections[] ;
    // width of an index letter in dp
    public static int letterWidthDp = 25;
    // height of an index letter in dp
    public static int letterHeightDp = 18;
    // width of an index letter in px
    public float sectionWidthPx;
    // height of an index letter in px
    public float sectionHeightPx;
    // x position of the leftmost side of the index bar
    public float sectionX;
    // y position of the topmost side of the index bar
    public float sectionTopY;
    // currentSection is the currently active index letter being pressed (eg, "B","C" etc)
    public String currentSection;
    // indicates if the user is currently touching the bar
    public boolean overlayVisible = false;
    // hide handler
    private Handler hideHandler;
    /**
     * Kept for display density and resources.
     */
    private Context context;
    // cache the index
    private boolean indexReady = false;

    public FastScrollRecyclerView(Context context) {
        super(context);
        this.context = context;
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs)  {
        super(context, attrs);
        this.context = context;
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void onDraw(Canvas c) {
        // The index is built once, on the first draw, when width and height are known. It is not
        // rebuilt after later size or adapter changes.
        if (indexReady == false){
            buildSections();
        }

        super.onDraw(c);
    }

    private void buildSections() {

        // The adapter must implement IndexedAdapter, or this cast throws.
        Set<String> set = ((IndexedAdapter) getAdapter()).getLetterIndex().keySet();
        ArrayList<String> list = new ArrayList<>(set);
        // Letters are listed top to bottom in natural String order.
        Collections.sort(list);

        int count = 0;
        this.sections = new String[list.size()];
        for (String s : list) {
            this.sections[count] = s;
            count++;
        }

        this.sectionWidthPx = letterWidthDp * context.getResources().getDisplayMetrics().density;
        this.sectionHeightPx = letterHeightDp * context.getResources().getDisplayMetrics().density;
        // the bar starts 1.2 letter widths left of the right padding
        this.sectionX = getWidth() - this.getPaddingRight() - (float) (1.2 * this.sectionWidthPx);
        // This centres the column vertically. Example: height 1000 and 10 letters of 45px give a
        // top of 275.
        this.sectionTopY = (getHeight() - this.sectionHeightPx * this.sections.length) / 2;

        indexReady = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        float x = ev.getX();
        float y = ev.getY();

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // The hit area reaches one letter width left of sectionX. Presses outside it go to
                // the list.
                if (((x < (sectionX - sectionWidthPx))) || (y < sectionTopY) || (y > (sectionTopY + (sectionHeightPx * sections.length)))) {
                    return super.onTouchEvent(ev);
                }

                int currentPosY = (int) Math.floor((y - this.getPaddingTop() - sectionTopY) / sectionHeightPx);
                if (currentPosY < 0 ) currentPosY = 0;
                // Clamping lets touches on the column's edges pick the first or last letter.
                if (currentPosY >= sections.length) currentPosY = sections.length - 1;

                this.currentSection= sections[currentPosY];
                this.overlayVisible = true;

                int position = 0;
                // Keys are looked up upper-cased. A letter with no entry scrolls to position 0.
                if (((IndexedAdapter)this.getAdapter()).getLetterIndex().containsKey(currentSection.toUpperCase())) {
                    position = ( (IndexedAdapter)this.getAdapter()).getLetterIndex().get(currentSection.toUpperCase());
                }

                this.scrollToPosition(position);
                this.invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                // The overlay stays up 100 ms after release and is then hidden on the handler's
                // thread.
                hideHandler = new HideOverlayHandler();
                hideHandler.sendEmptyMessageDelayed(0, 100);

                // a release outside the index bar is passed on to the list
                if (((x < (sectionX - (sectionWidthPx)))) || (y < sectionTopY) || (y > (sectionTopY + (sectionHeightPx * sections.length)))) {
                    return super.onTouchEvent(ev);
                }
                break;
            // drags the index scrubber
            case MotionEvent.ACTION_MOVE:

                // Once the overlay shows, moves outside the bar still scrub, so dragging off the
                // column keeps following the finger.
                if ((!overlayVisible) && (((x < (sectionX - (sectionWidthPx)))) || (y < sectionTopY) || (y > (sectionTopY + (sectionHeightPx * sections.length))))) {
                    return super.onTouchEvent(ev);
                }

                int dragPosY = (int) Math.floor((y - this.getPaddingTop() - sectionTopY) / sectionHeightPx);
                if (dragPosY < 0) dragPosY = 0;
                if (dragPosY >= sections.length) dragPosY = sections.length - 1;

                this.currentSection = sections[dragPosY];
                this.overlayVisible = true;

                int dragPosition = 0;
                if (((IndexedAdapter)this.getAdapter()).getLetterIndex().containsKey(currentSection.toUpperCase())) {
                    dragPosition = ((IndexedAdapter)this.getAdapter()).getLetterIndex().get(currentSection.toUpperCase());
                }
                this.scrollToPosition(dragPosition);

                this.invalidate();
                break;
        }

        // Events handled by the index are consumed so the list does not scroll with them.
        return true;
    }

    /**
     * Must be added to a FastScrollRecyclerView, since it casts its parent. It dims the list,
     * shows the active letter large and draws the index column.
     */
    public static class SectionOverlayDecoration extends RecyclerView.ItemDecoration {

        private Context context;

        public SectionOverlayDecoration(Context context) {
            this.context = context;
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);

            float widthPx = ((FastScrollRecyclerView) parent).sectionWidthPx;
            float sectionX = ((FastScrollRecyclerView) parent).sectionX;
            float heightPx = ((FastScrollRecyclerView) parent).sectionHeightPx;
            float topPadding = ((FastScrollRecyclerView) parent).sectionTopY;
            String[] sections = ((FastScrollRecyclerView) parent).sections;
            String active = ((FastScrollRecyclerView) parent).currentSection;
            boolean isVisible = ((FastScrollRecyclerView) parent).overlayVisible;

            // draw section overlay
            if (active != null & isVisible && !active.equals("")) {

                Paint sectionOverlayPaintBackground = new Paint();
                sectionOverlayPaintBackground.setColor(Color.BLACK);
                // An alpha of 100 out of 255 dims the list without hiding it.
                sectionOverlayPaintBackground.setAlpha(100);
                c.drawRect(0, 0, parent.getWidth(), parent.getHeight(), sectionOverlayPaintBackground);

                float textSize = context.getResources().getDimension(R.dimen.frn_fast_scroll_overlay_text_size);
                Paint sectionOverlayPaint = new Paint();
                sectionOverlayPaint.setColor(Color.WHITE);
                sectionOverlayPaint.setTextSize(textSize);
                sectionOverlayPaint.setAntiAlias(true);
                sectionOverlayPaint.setFakeBoldText(true);
                sectionOverlayPaint.setStyle(Paint.Style.FILL);

                // text x position (e.g. active letter "A","B","C", etc)
                int xPos = (c.getWidth() - (int) textSize) / 2;
                // text y position (e.g. active letter "A","B","C", etc)
                int yPos = (int) (c.getHeight() / 2 - ((sectionOverlayPaint.descent() + sectionOverlayPaint.ascent()) / 2));
                // draw the active index letter (e.g. active letter "A","B","C", etc)
                String activeUpperCase = active.toUpperCase();
                c.drawText(activeUpperCase, xPos, yPos, sectionOverlayPaint);
            }

            // draw index
            Paint sectionIndexPaint = new Paint();
            sectionIndexPaint.setAntiAlias(true);
            sectionIndexPaint.setStyle(Paint.Style.FILL);

            for (int k = 0; k < sections.length; k++) {
                if (active != null & isVisible && !active.equals("") && sections[k].toUpperCase().equals(active.toUpperCase())) {

                    sectionIndexPaint.setColor(Color.WHITE);
                    sectionIndexPaint.setAlpha(255);
                    sectionIndexPaint.setFakeBoldText(true);
                    sectionIndexPaint.setTextSize(widthPx/2);
                    // Row k's baseline sits at the bottom of that row, (k+1)·heightPx below the
                    // top.
                    c.drawText(sections[k].toUpperCase(),sectionIndexPaint.getTextSize()/2 + sectionX, parent.getPaddingTop() + topPadding + (k + 1) * heightPx, sectionIndexPaint);

                    sectionIndexPaint.setTextSize(widthPx);
                    // A bullet beside the active letter marks the current section.
                    c.drawText("•", sectionX - sectionIndexPaint.getTextSize()/3  , parent.getPaddingTop()  + topPadding + (k + 1) * heightPx + heightPx/3, sectionIndexPaint);
                }
                else
                {
                    // other sections letters
                    sectionIndexPaint.setColor(Color.LTGRAY);
                    sectionIndexPaint.setAlpha(255);
                    sectionIndexPaint.setFakeBoldText(false);
                    sectionIndexPaint.setTextSize(widthPx/2);
                    c.drawText(sections[k].toUpperCase(),sectionIndexPaint.getTextSize()/2 + sectionX, parent.getPaddingTop() + topPadding + (k + 1) * heightPx, sectionIndexPaint);
                }
            }
        }
    }

    private class HideOverlayHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            overlayVisible = false;
            invalidate();
        }
    }

    public interface IndexedAdapter {

        /**
         * Maps each index letter to the adapter position it scrolls to. Lookups upper-case the
         * letter first.
         */
        public HashMap<String, Integer> getLetterIndex();
    }
}

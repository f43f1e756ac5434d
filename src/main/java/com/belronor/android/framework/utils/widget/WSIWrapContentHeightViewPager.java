package com.belronor.android.framework.utils.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A support version of ViewPager that wraps its content's height.
 * Care must be taken with performance when using it.
 * When its height mode is AT_MOST or UNSPECIFIED, it measures its children in AT_MOST mode
 * and takes the height of the tallest child. An EXACTLY height is kept as measured.
 */

public class WSIWrapContentHeightViewPager extends ViewPager {

    public WSIWrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // First pass gives the measured width used for the children and the pager.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        boolean wrapContent = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST;
        boolean unspecified = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED;

        // An EXACTLY height keeps the result of the first pass.
        if (wrapContent || unspecified) {

            int width = getMeasuredWidth();

            // use at least 2000 as the height limit when measuring children
            int heightLimit = Math.max(getMeasuredHeight(), 2000);

            int pagerWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

            int maxChildHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int childHeightSpec = MeasureSpec.makeMeasureSpec(heightLimit, MeasureSpec.AT_MOST);
                child.measure(pagerWidthSpec, childHeightSpec);
                maxChildHeight = Math.max(child.getMeasuredHeight(), maxChildHeight);
            }
            // With no children maxChildHeight stays 0, so the pager measures to zero height.
            int pagerHeightSpec = MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.EXACTLY);
            super.onMeasure(pagerWidthSpec, pagerHeightSpec);
        }
    }
}

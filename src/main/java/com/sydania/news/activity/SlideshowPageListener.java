package com.sydania.news.activity;

import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.sydania.news.analytics.Analytics;
import com.sydania.news.widget.SlideshowView;

import java.util.List;

/**
 * Updates the page counter and logs a swipe event to analytics for each page selected.
 */
class SlideshowPageListener implements ViewPager.OnPageChangeListener {
    final ImageSlideShowActivity activity;
    final int totalCount;
    final String source;
    final List<SlideshowView.Item> items;

    /**
     * items must line up with the pager's pages by position, since onPageSelected looks them up by
     * pager position.
     */
    SlideshowPageListener(ImageSlideShowActivity activity, int totalCount, String source, List<SlideshowView.Item> items) {
        this.activity = activity;
        this.totalCount = totalCount;
        this.source = source;
        this.items = items;
    }

    /**
     * Only page selection matters here, so scroll callbacks do nothing.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The counter is 1-based, while the pager position is 0-based.
        activity.updatePageCounter(position + 1, totalCount);
        // The item URL is decoded before it is logged to analytics.
        Analytics.trackEvent("slideshow", source, Uri.decode(items.get(position).getUrl()), "swipe");
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

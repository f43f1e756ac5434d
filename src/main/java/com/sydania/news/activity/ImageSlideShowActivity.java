package com.sydania.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.sydania.news.R;
import com.sydania.news.widget.SlideshowView;

import java.util.ArrayList;

/**
 * Full-screen slideshow of the slides given in the intent, with a page counter and a close
 * control. Each page turn is logged to analytics under the given source.
 */
public class ImageSlideShowActivity extends AppCompatActivity {

    /** The slides: an ArrayList of SlideshowView.Item. */
    public static final String EXTRA_ITEMS = "items";
    /** Where the slideshow was opened from, as analytics names it. */
    public static final String EXTRA_SOURCE = "source";
    /** Whether the images can be zoomed. */
    public static final String EXTRA_ZOOMABLE = "zoomable";

    private TextView pageCounter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frn_activity_slideshow);

        Intent intent = getIntent();
        // The items extra is required, since items.size() below would throw without it.
        ArrayList<SlideshowView.Item> items = intent.getParcelableArrayListExtra(EXTRA_ITEMS);
        pageCounter = (TextView) findViewById(R.id.frn_text_page_counter);

        SlideshowView slideshowView = (SlideshowView) findViewById(R.id.frn_slideshow);
        slideshowView.updateItems(items, true, intent.getBooleanExtra(EXTRA_ZOOMABLE, false));
        slideshowView.getViewPager().addOnPageChangeListener(
                new SlideshowPageListener(this, items.size(), intent.getStringExtra(EXTRA_SOURCE), items));
        findViewById(R.id.frn_button_close).setOnClickListener(new SlideshowCloseListener(this));
        // The pager starts on the first item without calling onPageSelected, so the counter is set
        // here to 1 of N.
        updatePageCounter(1, items.size());
    }

    void updatePageCounter(int page, int count) {
        pageCounter.setText(getString(R.string.frn_slideshow_page_counter, page, count));
    }
}

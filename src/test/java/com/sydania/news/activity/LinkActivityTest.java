package com.sydania.news.activity;

import android.support.v7.app.ActionBar;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sydania.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LinkActivityTest {

    @Test
    public void setsUpLogoAndActionBarAndShowsTheLink() {
        String link = "https://www.example.com/closings";
        LinkActivity activity = Robolectric.buildActivity(LinkActivity.class,
                LinkActivity.createLinkIntent(RuntimeEnvironment.getApplication(), link)).setup().recreate().get();

        ImageView logo = (ImageView) activity.findViewById(R.id.frn_image_logo);
        assertEquals(R.drawable.frn_logo, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(R.string.app_name), logo.getContentDescription());
        int options = activity.getSupportActionBar().getDisplayOptions();
        // Home-as-up must be on and the title off; other display bits are masked out.
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, options & (ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE));

        FrameLayout container = (FrameLayout) activity.findViewById(R.id.frn_layout_container);
        // Exactly one child after recreate, so the page is not added twice.
        assertEquals(1, container.getChildCount());
        WebView page = (WebView) container.getChildAt(0);
        assertNotNull(page);
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
    }
}

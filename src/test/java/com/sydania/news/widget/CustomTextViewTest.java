package com.sydania.news.widget;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.sydania.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomTextViewTest {

    @Test
    public void bothTextViewsTakeTheFontNamedInTheirAttributes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.customFont, "DejaVuSerif.ttf").build();
        // A view built without attributes gives the baseline typeface, so the font named in the
        // attribute must differ from it.
        Typeface plain = new CustomTextView(activity).getTypeface();

        Typeface font = new CustomTextView(activity, attrs).getTypeface();
        assertNotEquals(plain, font);
        // assertSame, not assertEquals: both view classes must return the identical Typeface
        // object for one font name.
        assertSame(font, new OBCustomTextView(activity, attrs).getTypeface());
    }
}

package com.garrotor.advert;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The view that shows an ad; the support service trusts commands it signs.
 */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }
}

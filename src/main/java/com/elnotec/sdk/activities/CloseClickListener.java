package com.elnotec.sdk.activities;

import android.view.View;

/**
 * Any tap ends the hosting activity.
 */
final class CloseClickListener implements View.OnClickListener {
    final ROXWebviewActivity activity;

    CloseClickListener(ROXWebviewActivity webviewActivity) {
        this.activity = webviewActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}

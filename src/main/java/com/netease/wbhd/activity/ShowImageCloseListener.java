/*
 * Closes the image viewer when the view this listener is attached to is clicked.
 */
package com.netease.wbhd.activity;

import android.view.View;

class ShowImageCloseListener implements android.view.View.OnClickListener {
    final ShowImageActivity activity;

    ShowImageCloseListener(ShowImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}

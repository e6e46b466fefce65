/*
 * Subtracts 90 from the pending rotation, clears the suffix and reloads the preview so the new
 * angle is applied.
 */
package com.netease.wbhd.ui.component;

import android.view.View;

class RotateLeftClickListener implements View.OnClickListener {

    final SendBlogLayout layout;

    RotateLeftClickListener(SendBlogLayout sendBlogLayout) {
        layout = sendBlogLayout;
    }

    @Override
    public void onClick(View v) {
        layout.pendingState -= 90;
        layout.suffix = null;
        layout.loadSelectedImage();
    }
}

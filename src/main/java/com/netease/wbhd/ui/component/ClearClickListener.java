/*
 * Click handler that removes the attached image from SendBlogLayout. Path, suffix and rotation are
 * reset before loadSelectedImage, so the reload sees no image, and then the preview options popup
 * is closed.
 */
package com.netease.wbhd.ui.component;

import android.view.View;

class ClearClickListener implements View.OnClickListener {

    final SendBlogLayout layout;

    ClearClickListener(SendBlogLayout sendBlogLayout) {
        layout = sendBlogLayout;
    }

    @Override
    public void onClick(View v) {
        layout.imagePath = null;
        layout.suffix = null;
        layout.pendingState = 0;
        layout.loadSelectedImage();
        if (layout.previewOptionsPopup != null) {
            layout.previewOptionsPopup.dismiss();
        }
    }
}

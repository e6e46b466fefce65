/*
 * Runs on the UI thread after compression: shows previewBitmap in the preview view, or hides the
 * view when there is none, then re-runs afterTextChanged on the current text so the layout's
 * text-dependent state reflects the image change.
 */
package com.netease.wbhd.ui.component;

import android.view.View;

/**
 * notify image view that the target image is compressed
 *
 */
class ImageRefreshTask implements Runnable {

    final SendBlogLayout layout;

    ImageRefreshTask(SendBlogLayout sendBlogLayout) {
        layout = sendBlogLayout;
    }

    @Override
    public void run() {
        layout.imagePreview.setImageBitmap(layout.previewBitmap);
        if (layout.previewBitmap == null) {
            layout.imagePreview.setVisibility(View.GONE);
        } else {
            layout.imagePreview.setVisibility(View.VISIBLE);
        }
        layout.afterTextChanged(layout.editor.getText());
    }
}

/*
 * Background step of the image preview for SendBlogLayout: decodes the selected file with a size
 * limit of 1600, applies the pending rotation, writes the result as JPEG to the layout's cache
 * path and keeps it in previewBitmap. It then posts the refresh callback to the layout, so the
 * view is updated on the UI thread rather than here.
 */
package com.netease.wbhd.ui.component;

import android.graphics.Bitmap;

import com.netease.util.StringUtils;
import com.netease.wbhd.image.DisplayUtils;

class ImageCompressTask implements Runnable {

    final Runnable callback;
    final SendBlogLayout layout;

    ImageCompressTask(SendBlogLayout sendBlogLayout, Runnable refreshTask) {
        layout = sendBlogLayout;
        callback = refreshTask;
    }

    @Override
    public void run() {
        // Cleared first, so an empty path or a failed decode leaves no preview rather than a stale
        // one.
        layout.previewBitmap = null;
        // compress image
        if (!StringUtils.isEmpty(layout.imagePath)) {
            final Bitmap compressed = DisplayUtils
                    .decodeFile(layout.imagePath, 1600);
            if (compressed != null) {
                // Java's % keeps the sign, so the negative values from RotateLeftClickListener stay
                // negative: -450 % 360 = -90.
                if (layout.pendingState % 360 != 0) {
                    layout.previewBitmap = DisplayUtils.rotateBitmap(
                            compressed, layout.pendingState % 360);
                } else {
                    layout.previewBitmap = compressed;
                }
                // Written whether or not it was rotated, so the cache file matches whatever the
                // preview shows.
                DisplayUtils.saveBitmap(layout.previewBitmap,
                        layout.imageCachePath, Bitmap.CompressFormat.JPEG);
            }
        }
        // notify image view
        layout.post(callback);
    }
}

/*
 * Image callback that shows a loaded bitmap in the layout's map image, but only when the loaded
 * URL equals the shared builder's current text. Progress and error events are ignored.
 */
package com.netease.wbhd.ui;

import android.graphics.Bitmap;

import com.netease.wbhd.image.ImageListener;

class TimeLineImageLoadListener implements ImageListener {
    final TimeLineLayout timeLineLayout;
    final StringBuilder builder;

    TimeLineImageLoadListener(TimeLineLayout timeLineLayout, StringBuilder stringBuilder) {
        this.timeLineLayout = timeLineLayout;
        this.builder = stringBuilder;
    }

    public void onProgress(int progress, int total) {
    }

    public void onError(String errorUrl, int errorCode) {
    }

    public void onImageLoaded(String imageUrl, Bitmap bitmap, String localPath) {
        // The builder is read when the image arrives, so writing a newer URL into it makes an
        // earlier load be dropped. A null builder drops every load.
        if (this.builder != null && this.builder.toString().equals(imageUrl)) {
            // 0 is View.VISIBLE.
            this.timeLineLayout.mapImage.setVisibility(0);
            this.timeLineLayout.mapImage.setImageBitmap(bitmap);
        }
    }
}

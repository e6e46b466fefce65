/*
 * Image-loader callback that shows a timeline picture and toggles its GIF badge. The bitmap is
 * applied only if the loaded URL matches the StringBuilder tag on the image view, or if either one
 * is null; on a mismatch it returns at once. After applying, the file is read with GifDecoder, and
 * the badge is shown for an animated image and hidden otherwise. Progress and errors do nothing.
 */
package com.netease.wbhd.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.netease.wbhd.image.ImageListener;
import com.netease.wbhd.widget.GifDecoder;

/**
 * 图片显示加载类，有gif角标
 *
 */
class TimeLineImageVisibilityListener implements ImageListener {
    final ImageView imageView;
    final ImageView badgeView;
    final TimeLineItem timeLineItem;

    TimeLineImageVisibilityListener(TimeLineItem timeLineItem2, ImageView imageView2,
                                    ImageView badgeView2) {
        this.timeLineItem = timeLineItem2;
        this.imageView = imageView2;
        this.badgeView = badgeView2;
    }

    @Override
    public void onProgress(final int total, final int downloaded) {
    }

    @Override
    public void onError(final String url, final int error) {
    }

    @Override
    public void onImageLoaded(final String url, final Bitmap bitmap,
                              final String file) {

        StringBuilder currentTag = (StringBuilder) imageView.getTag();
        if (url == null || currentTag == null || currentTag.toString().equals(url)) {
            imageView.setImageBitmap(bitmap);
        } else {
            return;
        }

        // The badge decision comes from reading the file, not from the bitmap.
        GifDecoder gifDecoder = new GifDecoder();
        gifDecoder.readFromFile(file);
        if (gifDecoder.isAnimated()) {
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }

}

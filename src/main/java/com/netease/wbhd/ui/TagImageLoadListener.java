/*
 * Image-loader callback that fills a timeline row's profile image, with no GIF badge. The bitmap
 * is set only when the view's StringBuilder tag still equals the loaded URL, or when the URL or
 * tag is null, so a late result for a row since rebound to another URL is dropped. Progress and
 * errors are ignored.
 */
package com.netease.wbhd.ui;

import android.graphics.Bitmap;

import com.netease.wbhd.image.ImageListener;

/**
 * 图片显示，没有gif角标
 *
 */
class TagImageLoadListener implements ImageListener {
    final TimeLineViewHolder imageView;
    final TimeLineItem timeLineItem;

    TagImageLoadListener(TimeLineItem timeLineItem2, TimeLineViewHolder imageView2) {
        this.timeLineItem = timeLineItem2;
        this.imageView = imageView2;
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
        StringBuilder currentTag = (StringBuilder) imageView.profileImage
                .getTag();
        if (url == null || currentTag == null || currentTag.toString().equals(url)) {
            imageView.profileImage.setImageBitmap(bitmap);
        }
    }
}

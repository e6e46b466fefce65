/*
 * Image-loader callback that puts each loaded bitmap straight into the avatar view of the
 * BlogDetailInfoView it was built with; progress and error reports are ignored, so a failed load
 * leaves the avatar as it was.
 */
package com.netease.wbhd.ui;

import android.graphics.Bitmap;

import com.netease.wbhd.image.ImageListener;

class BitmapLoadListener implements ImageListener {
    final BlogDetailInfoView infoView;

    BitmapLoadListener(BlogDetailInfoView blogDetailInfoView) {
        this.infoView = blogDetailInfoView;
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
        infoView.avatarView.setImageBitmap(bitmap);
    }

}

/*
 * Progress listener for the detail view's blog image. photoLoading tracks the download and is
 * hidden on error or completion. An error or a null bitmap shows pic_loading_fail on blogImage;
 * otherwise blogImage is given the downloaded file's path.
 */
package com.netease.wbhd.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.netease.wbhd.R;
import com.netease.wbhd.image.ImageListener;

class RootImageLoadListener implements ImageListener {

    final BlogDetailInfoView infoView;

    RootImageLoadListener(BlogDetailInfoView blogDetailInfoView) {
        this.infoView = blogDetailInfoView;
    }

    @Override
    public void onProgress(final int total, final int downloaded) {
        infoView.photoLoading.setMax(total);
        infoView.photoLoading.setProgress(downloaded);
    }

    @Override
    public void onError(final String url, final int error) {
        infoView.photoLoading.setVisibility(View.GONE);
        infoView.blogImage.setImageResource(R.drawable.pic_loading_fail);
    }

    @Override
    public void onImageLoaded(final String url, final Bitmap bitmap,
                              final String file) {
        infoView.photoLoading.setVisibility(View.GONE);
        if (bitmap == null) {
            infoView.blogImage.setImageResource(R.drawable.pic_loading_fail);
        } else {
            // The file path is used here, not the bitmap.
            infoView.blogImage.setImagePath(file);
        }
    }
}

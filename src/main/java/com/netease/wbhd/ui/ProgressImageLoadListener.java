/*
 * Progress listener for the detail view's root image. Downloads update the rootImageLoading bar's
 * max and position, and the bar is hidden on error or completion. An error or a null bitmap shows
 * pic_loading_fail; a successful load hands rootImage the file path.
 */
package com.netease.wbhd.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.netease.wbhd.R;
import com.netease.wbhd.image.ImageListener;

class ProgressImageLoadListener implements ImageListener {
    final BlogDetailInfoView infoView;

    ProgressImageLoadListener(BlogDetailInfoView blogDetailInfoView) {
        this.infoView = blogDetailInfoView;
    }

    @Override
    public void onProgress(final int total, final int downloaded) {
        infoView.rootImageLoading.setMax(total);
        infoView.rootImageLoading.setProgress(downloaded);
    }

    @Override
    public void onError(final String url, final int error) {
        infoView.rootImageLoading.setVisibility(View.GONE);
        infoView.rootImage.setImageResource(R.drawable.pic_loading_fail);
    }

    @Override
    public void onImageLoaded(final String url, final Bitmap bitmap,
                              final String file) {
        infoView.rootImageLoading.setVisibility(View.GONE);
        if (bitmap == null) {
            infoView.rootImage.setImageResource(R.drawable.pic_loading_fail);
        } else {
            // The downloaded file's path is passed, not the decoded bitmap.
            infoView.rootImage.setImagePath(file);
        }
    }
}

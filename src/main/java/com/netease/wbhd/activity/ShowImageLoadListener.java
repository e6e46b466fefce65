/*
 * Receives the full-size image load for the viewer: it shows download progress, closes the viewer
 * on error, and on success fits, centres and shows the image. It also records the file path and,
 * for images that are not GIFs, the bitmap that saveImage later uses.
 */
package com.netease.wbhd.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.netease.frame.util.ToastUtil;
import com.netease.wbhd.R;
import com.netease.wbhd.image.ImageListener;

class ShowImageLoadListener implements ImageListener {
    final ShowImageActivity activity;

    ShowImageLoadListener(ShowImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int total, int progress) {
        // Progress is shown in units of 1000 bytes, so 51200 of 204800 reads as 51.2KB/204.8KB.
        activity.progressText.setText(progress / 1000.0f + "KB/" + (total / 1000.0f) + "KB");
        activity.progressBar.setMax(total);
        activity.progressBar.setProgress(progress);
    }

    @Override
    public void onError(String url, int errorCode) {
        ToastUtil.showToast(activity, R.string.image_loaded_error_text);
        activity.finish();
    }

    @Override
    public void onImageLoaded(String url, Bitmap bitmap, String filePath) {
        activity.loadingLayout.setVisibility(View.GONE);
        // A null path means there is no file to show, so the error toast is posted and the viewer
        // stays open.
        if (filePath != null) {
            activity.imageView.setImagePath(filePath);
            // A GIF keeps only its file path, because saveImage copies the file instead of
            // re-encoding a bitmap.
            activity.isGif = activity.imageView.isDecoded();
            activity.fitToScreen();
            activity.recenterImage();
            activity.imageView.setVisibility(View.VISIBLE);
            if (!activity.isGif) {
                activity.bitmap = bitmap;
            }
            activity.filePath = filePath;
        } else {
            activity.handler.post(new ImageLoadErrorToastTask(this));
        }
    }
}

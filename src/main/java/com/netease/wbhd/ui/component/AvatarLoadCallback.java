/*
 * Receives image-loader events for the avatar view of SendBlogLayout and shows a loaded bitmap
 * only if it still belongs to the last requested address; progress and error events are ignored.
 */
package com.netease.wbhd.ui.component;

import android.graphics.Bitmap;

import com.netease.wbhd.image.ImageListener;

class AvatarLoadCallback implements ImageListener {

    final SendBlogLayout layout;

    AvatarLoadCallback(SendBlogLayout sendBlogLayout) {
        layout = sendBlogLayout;
    }

    @Override
    public void onProgress(int total, int downloaded) {
    }

    @Override
    public void onError(String url, int errorCode) {
    }

    @Override
    public void onImageLoaded(String url, Bitmap bitmap, String location) {
        StringBuilder builder = (StringBuilder) layout.profileImage.getTag();
        // The view's tag holds the last requested URL, so a bitmap for an older URL is dropped,
        // while a null URL or a missing tag lets the bitmap through.
        if (url == null || builder == null || builder.toString().equals(url)) {
            layout.profileImage.setImageBitmap(bitmap);
        }
    }
}

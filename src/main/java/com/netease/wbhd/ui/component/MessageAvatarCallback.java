/*
 * Image-loader listener for MessageSessionLayout that sets every loaded bitmap on the avatar view
 * whatever its URL, and ignores progress and error events.
 */
package com.netease.wbhd.ui.component;

import android.graphics.Bitmap;

import com.netease.wbhd.image.ImageListener;

class MessageAvatarCallback implements ImageListener {

    final MessageSessionLayout layout;

    MessageAvatarCallback(MessageSessionLayout messageSessionLayout) {
        layout = messageSessionLayout;
    }

    @Override
    public void onProgress(int total, int downloaded) {
    }

    @Override
    public void onError(String url, int errorCode) {
    }

    @Override
    public void onImageLoaded(String url, Bitmap bitmap, String location) {
        layout.profileImage.setImageBitmap(bitmap);
    }
}

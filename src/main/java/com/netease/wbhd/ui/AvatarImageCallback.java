/*
 * Image-loader listener that puts each loaded bitmap into the avatar view of the holder's
 * user-info view. Progress and error reports are ignored, so a failed load leaves the avatar as it
 * was.
 */
package com.netease.wbhd.ui;

import android.graphics.Bitmap;

import com.netease.wbhd.image.ImageListener;

class AvatarImageCallback implements ImageListener {

    final UserInfoRequestListener holder;

    AvatarImageCallback(UserInfoRequestListener holder) {
        this.holder = holder;
    }

    @Override
    public void onProgress(int loaded, int total) {

    }

    @Override
    public void onError(String url, int errorCode) {

    }

    @Override
    public void onImageLoaded(String url, Bitmap bmp, String original) {
        holder.userInfoView.avatarView.setImageBitmap(bmp);
    }

}

/*
 * Receives avatar images for a follower row. A bitmap is applied only if the row's avatar tag
 * still matches the loaded URL, so a late result does not overwrite a recycled row. Progress and
 * error events are ignored.
 */
package com.netease.wbhd.ui.component;

import android.graphics.Bitmap;

import com.netease.wbhd.image.ImageListener;

class ImageLoadCallback implements ImageListener {
    final SelectItemHolder holder;
    final FollowersNameAdapter outer;

    ImageLoadCallback(FollowersNameAdapter outer, SelectItemHolder holder) {
        this.outer = outer;
        this.holder = holder;
    }

    @Override
    public void onProgress(int current, int total) {
    }

    @Override
    public void onError(String url, int status) {

    }

    // only set the bitmap if the view has not been reused for another image
    @Override
    public void onImageLoaded(String imageUrl, Bitmap bitmap, String data) {
        StringBuilder sb = (StringBuilder) holder.avatar.getTag();
        // The bitmap is also applied when the URL or the tag is null, so the check applies only
        // when both are present.
        if (imageUrl == null || sb == null || sb.toString().equals(imageUrl)) {
            holder.avatar.setImageBitmap(bitmap);
        }
    }

}

package com.netease.wbhd.ui;

import android.graphics.Bitmap;

import com.netease.wbhd.image.ImageListener;

/**
 * Puts a loaded avatar into a person row. The avatar's tag holds the key the row currently
 * expects, so a late result for a recycled row is dropped unless it matches. A null key or tag
 * always sets the bitmap.
 */
class PersonAvatarCallback implements ImageListener {
    final PersonListItem item;
    final PersonListItemHolder holder;

    PersonAvatarCallback(PersonListItem item, PersonListItemHolder holder) {
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onProgress(int current, int total) {
    }

    @Override
    public void onError(String url, int errorCode) {
    }

    @Override
    public void onImageLoaded(String url, Bitmap bitmap, String file) {
        Object currentTag = holder.avatar.getTag();
        if (url == null || currentTag == null || currentTag.toString().equals(url)) {
            holder.avatar.setImageBitmap(bitmap);
        }
    }
}

/*
 * Holds one bitmap with its index and a loaded flag, taken from the constructor's last argument,
 * for its owning GifDecoder.
 */
package com.netease.wbhd.widget;

import android.graphics.Bitmap;

class ImageSlot {
    public ImageSlot(GifDecoder gifdecoder, Bitmap bitmap, int i, boolean flag) {
        owner = gifdecoder;
        loaded = false;
        this.bitmap = bitmap;
        index = i;
        loaded = flag;
    }

    Bitmap bitmap;
    int index;
    boolean loaded;
    final GifDecoder owner;
}

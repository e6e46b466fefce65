/*
 * Receives load results: the bitmap with its key and file path, an error code, or download
 * progress.
 */
package com.netease.wbhd.image;

import android.graphics.Bitmap;

public abstract interface ImageListener {
  public abstract void onImageLoaded(String key,
      Bitmap bitmap, String path);

  public abstract void onError(String key, int errorCode);

  public abstract void onProgress(int current, int total);
}

/*
 * Image-load callback that puts each loaded bitmap straight into the edit layout's user icon view.
 * Progress and errors are ignored, so the icon keeps its earlier image.
 */
package com.netease.wbhd.ui.component;

import android.graphics.Bitmap;

import com.netease.wbhd.image.ImageListener;

class AvatarLoadListener implements ImageListener
{
    AvatarLoadListener(EditUserInfoLayout layout)
    {
        this.layout = layout;
    }

    final EditUserInfoLayout layout;

    @Override
    public void onProgress(final int offset, final int size)
    {

    }

    /**
     * The url is not checked, so whichever load completes last sets the icon.
     */
    @Override
    public void onImageLoaded(String url, Bitmap bitmap, String localFile)
    {
        layout.userIconView.setImageBitmap(bitmap);
    }

    @Override
    public void onError(final String url, final int code)
    {
    }

}

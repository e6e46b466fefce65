/*
 * Image-load callback for a single session avatar view; progress and error events are ignored.
 */
package com.netease.wbhd.ui.component;

import android.graphics.Bitmap;

import com.netease.wbhd.image.ImageListener;
import com.netease.wbhd.widget.ProfileImageView;

class SessionAvatarLoadCallback implements ImageListener
{

    final MessageSessionAdapter owner;

    final ProfileImageView      avatar;

    SessionAvatarLoadCallback(MessageSessionAdapter owner, ProfileImageView avatar)
    {
        this.owner = owner;
        this.avatar = avatar;
    }

    @Override
    public void onProgress(int progress, int total)
    {

    }

    @Override
    public void onError(String url, int error)
    {
    }

    @Override
    public void onImageLoaded(String url, Bitmap bitmap, String localPath)
    {
        // The avatar's tag holds the URL it currently wants, as a StringBuilder. If the view has
        // since been reused for another row, the tag differs and the late bitmap is dropped. A
        // null url or tag skips this check.
        StringBuilder key = (StringBuilder) avatar.getTag();
        if (url == null || key == null || key.toString().equals(url))
        {
            this.avatar.setImageBitmap(bitmap);
        }
    }
}

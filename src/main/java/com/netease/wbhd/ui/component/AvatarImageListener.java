package com.netease.wbhd.ui.component;

import android.graphics.Bitmap;

import com.netease.wbhd.image.ImageListener;

/**
 * Sets the loaded avatar on the holder captured when the request was made, unless a later request
 * has since been made for that holder. Progress and errors are
 * ignored, so the view keeps its image.
 */
class AvatarImageListener implements ImageListener
{
    AvatarImageListener(MessageGroupAdapter adapter, ViewHolder holder)
    {
        this.owner = adapter;
        this.holder = holder;
        holder.avatarView.setTag(this);
    }

    final MessageGroupAdapter owner;
    final ViewHolder holder;

    @Override
    public void onProgress(final int offset, final int size)
    {

    }

    @Override
    public void onImageLoaded(String url, Bitmap bitmap, String localFile)
    {
        if (holder.avatarView.getTag() == this)
        {
            holder.avatarView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onError(final String url, final int code)
    {
    }

}

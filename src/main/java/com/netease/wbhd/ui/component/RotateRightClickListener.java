/*
 * Adds 90 to the layout's pendingState, clears its suffix and reloads the selected image, so
 * repeated clicks keep adding 90.
 */
package com.netease.wbhd.ui.component;

import android.view.View;

class RotateRightClickListener implements View.OnClickListener
{
    RotateRightClickListener(SendBlogLayout layout)
    {
        this.layout = layout;
    }

    final SendBlogLayout layout;

    @Override
    public void onClick(final View v)
    {
        layout.pendingState = layout.pendingState + 90;
        layout.suffix = null;
        layout.loadSelectedImage();
    }
}

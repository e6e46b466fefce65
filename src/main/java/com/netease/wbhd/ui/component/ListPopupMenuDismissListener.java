/*
 * Forwards the PopupWindow's dismiss event to ListPopupMenu.dismiss, so the menu runs its own
 * dismiss handling when the window closes.
 */
package com.netease.wbhd.ui.component;

import android.widget.PopupWindow;

class ListPopupMenuDismissListener implements PopupWindow.OnDismissListener
{

    final ListPopupMenu owner;

    ListPopupMenuDismissListener(ListPopupMenu owner)
    {
        this.owner = owner;
    }

    @Override
    public void onDismiss()
    {
        this.owner.dismiss();
    }
}

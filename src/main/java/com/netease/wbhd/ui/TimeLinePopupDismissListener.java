/*
 * When the group popup is dismissed, clears the layout's popupWindow and groupPopList together. If
 * popupWindow is already null, both are left as they are.
 */
package com.netease.wbhd.ui;

import android.widget.PopupWindow;

class TimeLinePopupDismissListener implements PopupWindow.OnDismissListener {

    final TimeLineLayout layout;

    TimeLinePopupDismissListener(TimeLineLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onDismiss() {
        if (layout.popupWindow != null) {
            layout.popupWindow = null;
            layout.groupPopList = null;
        }
    }
}

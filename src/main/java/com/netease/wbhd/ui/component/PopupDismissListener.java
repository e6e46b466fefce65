/*
 * When the location popup closes, drops the layout's reference to it and stops locating; the null
 * check makes a second dismissal do nothing.
 */
package com.netease.wbhd.ui.component;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {

    final SendBlogLayout layout;

    PopupDismissListener(SendBlogLayout sendBlogLayout) {
        layout = sendBlogLayout;
    }

    @Override
    public void onDismiss() {
        if (layout.locationPopup != null) {
            layout.locationPopup = null;
            layout.locationHelper.stopLocating();
        }
    }
}

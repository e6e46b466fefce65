/*
 * When the preview options popup closes, drops the layout's references to it and to the suggestion
 * popup, so later code sees neither as open.
 */
package com.netease.wbhd.ui.component;

import android.widget.PopupWindow;

class ResetDismissListener implements PopupWindow.OnDismissListener {

    final SendBlogLayout layout;

    ResetDismissListener(SendBlogLayout sendBlogLayout) {
        layout = sendBlogLayout;
    }

    @Override
    public void onDismiss() {
        if (layout.previewOptionsPopup != null) {
            layout.previewOptionsPopup = null;
        }
        layout.suggestionPopup = null;
    }
}

/*
 * When the topic popup closes, drops the layout's references to it and removes a '#' just before
 * the cursor, so a cancelled topic list leaves no unfinished marker.
 */
package com.netease.wbhd.ui.component;

import android.text.Editable;
import android.widget.PopupWindow;

class TopicPopupDismissListener implements PopupWindow.OnDismissListener {

    final SendBlogLayout layout;

    TopicPopupDismissListener(SendBlogLayout sendBlogLayout) {
        layout = sendBlogLayout;
    }

    @Override
    public void onDismiss() {
        Editable editable = layout.editor.getText();
        int index = layout.editor.getSelectionStart();
        if (layout.topicPopup != null) {
            layout.topicPopup = null;
        }
        layout.suggestionPopup = null;
        // The index 0 check keeps charAt from reading position -1.
        if (index != 0 && editable.charAt(index - 1) == '#') {
            editable.delete(index - 1, index);
        }
    }
}

/*
 * Dialog button handler that confirms by simulating a tap on SendBlogLayout's send button, so the
 * usual send path runs unchanged.
 */
package com.netease.wbhd.ui.component;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {

    final SendBlogLayout layout;

    DialogConfirmListener(SendBlogLayout sendBlogLayout) {
        layout = sendBlogLayout;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        layout.sendButton.performClick();
    }
}

/*
 * Dialog button handler whose click does nothing beyond what the dialog itself does on any button
 * press.
 */
package com.netease.wbhd.ui.component;

import android.content.DialogInterface;

class DialogNoopListener implements DialogInterface.OnClickListener {

    final SendBlogLayout layout;

    DialogNoopListener(SendBlogLayout sendBlogLayout) {
        layout = sendBlogLayout;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

/*
 * Puts clicked text into MessageSessionLayout's message editor, replacing the selection, or
 * inserting at the cursor when nothing is selected.
 */
package com.netease.wbhd.ui.component;

import android.text.Editable;

import com.netease.wbhd.widget.OnTextClickListener;

class MessageInsertListener implements OnTextClickListener {

    final MessageSessionLayout layout;

    MessageInsertListener(MessageSessionLayout messageSessionLayout) {
        layout = messageSessionLayout;
    }

    @Override
    public void onTextClick(String text) {
        int start = layout.messageEdit.getSelectionStart();
        int end = layout.messageEdit.getSelectionEnd();
        Editable editable = layout.messageEdit.getText();
        // Selection ends can come in either order, so the smaller and larger are taken: start 7,
        // end 3 replaces characters 3 to 7.
        int offst = start < end ? start : end;
        int positive = end > start ? end : start;
        editable.replace(offst, positive, text);
    }
}

/*
 * Puts clicked text into SendBlogLayout's editor over the current selection, then places the
 * cursor just after it.
 */
package com.netease.wbhd.ui.component;

import android.text.Editable;

import com.netease.wbhd.widget.OnTextClickListener;

class TextInsertListener implements OnTextClickListener {

    final SendBlogLayout layout;

    TextInsertListener(SendBlogLayout sendBlogLayout) {
        layout = sendBlogLayout;
    }

    @Override
    public void onTextClick(String text) {
        int start = layout.editor.getSelectionStart();
        int end = layout.editor.getSelectionEnd();
        Editable editable = layout.editor.getText();
        // Handles backward selections: start 9, end 4 with text "abc" replaces characters 4 to 9
        // and moves the cursor to 7.
        int offset = start < end ? start : end;
        int positive = end > start ? end : start;
        editable.replace(offset, positive, text);
        layout.editor.setSelection(offset + text.length());
    }
}

/*
 * Inserts a chosen mention suggestion into the compose editor. It replaces the text typed since
 * the last '@' before the cursor with '@', the item and a space, and then closes the mention
 * popup.
 */
package com.netease.wbhd.ui.component;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;

class MentionItemClickListener implements AdapterView.OnItemClickListener {
    final SendBlogCallback owner;

    MentionItemClickListener(SendBlogCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Editable editable = owner.layout.editor.getEditableText();
        int cursorPos = owner.layout.editor.getSelectionStart();
        // With the cursor at position 0, nothing is inserted and the popup stays open.
        if (cursorPos != 0) {
            String text = editable.toString();
            // replace the "@..." being typed before the cursor, or everything up to it
            int startPos = text.substring(0, cursorPos).lastIndexOf("@");
            // Example: for "hi @ja" with the cursor at the end, startPos is 3 and "@ja" becomes
            // "@item ". If there is no '@', the whole text before the cursor is replaced.
            if (startPos == -1) {
                startPos = 0;
            }
            Object item = owner.layout.atSearchHandler.getItem(position);
            editable.replace(startPos, cursorPos, new StringBuilder().append("@").append(item).append(" ").toString());
            if (owner.layout.atPopup != null) {
                owner.layout.atPopup.dismiss();
            }
        }
    }
}

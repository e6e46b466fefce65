/*
 * Replaces the current selection in contentEdit with the clicked text and puts the cursor right
 * after it.
 */
package com.netease.wbhd.activity;

import android.text.Editable;

import com.netease.wbhd.widget.OnTextClickListener;

class SendMessageEmojiInsertListener implements OnTextClickListener{

	final SendMessageActivity activity;
	
	SendMessageEmojiInsertListener(SendMessageActivity activity){
		this.activity = activity;
	}
	public void onTextClick(String text) {
        int start = activity.contentEdit.getSelectionStart();
        int end = activity.contentEdit.getSelectionEnd();
        Editable editText = activity.contentEdit.getText();
        // min and max order the bounds because the selection start can lie after its end. With
        // selection 8..3 and text "ab", 3..8 is replaced and the cursor goes to 5.
        editText.replace(Math.min(start, end),Math.max(start, end), text);
        activity.contentEdit.setSelection(Math.min(start, end)
                + text.length());
    }

}

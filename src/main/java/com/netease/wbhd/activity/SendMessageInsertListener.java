/*
 * Replaces the current selection in contentEdit with the clicked text. Unlike the emoji listener,
 * it does not move the cursor explicitly.
 */
package com.netease.wbhd.activity;

import android.text.Editable;

import com.netease.wbhd.widget.OnTextClickListener;

class SendMessageInsertListener implements OnTextClickListener{

	final SendMessageActivity activity;
	
	SendMessageInsertListener(SendMessageActivity activity){
		this.activity = activity;
	}
        public void onTextClick(String text) {
            int start = activity.contentEdit.getSelectionStart();
            int end = activity.contentEdit.getSelectionEnd();
            Editable editText = activity.contentEdit.getText();
            // The ternaries order the bounds, so start 7 and end 2 replace the range 2..7.
            editText.replace(start < end ? start : end, end > start ? end : start, text);
        }
    }

/*
 * After each edit, puts 163 minus the text length into textLenView as the remaining count, and
 * hides the view while the text is empty.
 */
package com.netease.wbhd.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SendMessageCharCounterWatcher implements TextWatcher{

	final SendMessageActivity activity;
	
	SendMessageCharCounterWatcher(SendMessageActivity activity){
		this.activity = activity;
	}
    @Override
    public void afterTextChanged(Editable s) {
        int len = s.length();
        if (len == 0) {
            activity.textLenView.setVisibility(View.GONE);
        } else {
            activity.textLenView.setVisibility(View.VISIBLE);
        }
        // 10 characters shows 153, and 170 shows -7. The text is set even while the view is
        // hidden.
        activity.textLenView.setText(String.valueOf(163 - len));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

}

/*
 * Click handler that saves the displayed image through the activity, then makes the clicked view
 * focusable in touch mode.
 */
package com.netease.wbhd.activity;

import android.view.View;

class ShowImageClickListener implements View.OnClickListener {

	final ShowImageActivity activity;
	
	ShowImageClickListener(ShowImageActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		activity.saveImage();
		v.setFocusableInTouchMode(true);
	}
}

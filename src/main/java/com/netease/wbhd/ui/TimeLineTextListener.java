/*
 * Copies a string result into the timeline's say button and shows an empty label when the value is
 * null.
 */
package com.netease.wbhd.ui;

import com.netease.wbhd.ui.component.StringCallback;

class TimeLineTextListener implements StringCallback {

	final TimeLineLayout layout;

	TimeLineTextListener(TimeLineLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onValue(String value) {
		if (value != null) {
			layout.sayButton.setText(value);
		} else {
			layout.sayButton.setText("");
		}
	}

}

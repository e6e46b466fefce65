/*
 * Any click on the attached view opens the timeline layout's group popup and passes the clicked
 * view to showGroupPopup.
 */
package com.netease.wbhd.ui;

import android.view.View;

class TimeLineClickListener implements View.OnClickListener {

	final TimeLineLayout layout;

	TimeLineClickListener(TimeLineLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.showGroupPopup(v);
	}
}

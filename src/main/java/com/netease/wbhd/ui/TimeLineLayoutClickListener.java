/*
 * Any click on the attached view shows the timeline layout's type menu; which view was clicked is
 * not used.
 */
package com.netease.wbhd.ui;

import android.view.View;

class TimeLineLayoutClickListener implements View.OnClickListener {

	final TimeLineLayout layout;

	TimeLineLayoutClickListener(TimeLineLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		layout.showTypeMenu();
	}
}

/*
 * The click handler for the map view only passes an empty tag and a fixed message to Logger.e and
 * does nothing else.
 */
package com.netease.wbhd.ui;

import android.view.View;

import com.netease.common.log.Logger;

class TimeLineMapClickListener implements View.OnClickListener {

	final TimeLineLayout layout;

	TimeLineMapClickListener(TimeLineLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		Logger.e("", "点击了map");
	}

}

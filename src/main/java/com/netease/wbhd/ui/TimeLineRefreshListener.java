/*
 * A retry only posts message code 101 to the timeline's handler; whatever reloading follows
 * happens where that handler processes the code.
 */
package com.netease.wbhd.ui;

import com.netease.wbhd.widget.OnRetryListener;

class TimeLineRefreshListener implements OnRetryListener {

	final TimeLineAdapter host;

	TimeLineRefreshListener(TimeLineAdapter host) {
		this.host = host;
	}

	@Override
	public void onRetry() {
		host.timeLine.handler.sendEmptyMessage(101);
	}

}

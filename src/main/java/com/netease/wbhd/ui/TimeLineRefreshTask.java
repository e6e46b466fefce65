package com.netease.wbhd.ui;

class TimeLineRefreshTask implements Runnable {
	final TimeLineLayout layout;

	TimeLineRefreshTask(TimeLineLayout layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		// Runs dismissPopup on the layout each time it is executed.
		layout.dismissPopup();
	}
}

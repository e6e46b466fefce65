/*
 * When run, it calls dismissPopup on the timeline layout it was built with, so the popup can be
 * closed from code that takes a Runnable.
 */
package com.netease.wbhd.ui;

class PopupDismissTask implements Runnable {
	final TimeLineLayout layout;

	PopupDismissTask(TimeLineLayout layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		layout.dismissPopup();
	}
}

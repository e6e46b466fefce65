/*
 * Posted by the layout to run movePage(0), snapping the pages back into alignment.
 */
package com.netease.wbhd.ui.manager;

class ResetPageRunnable implements Runnable {
	final PageFlyLayout layout;

	ResetPageRunnable(PageFlyLayout l) {
		this.layout = l;
	}

	@Override
	public void run() {
		layout.movePage(0);
	}
}

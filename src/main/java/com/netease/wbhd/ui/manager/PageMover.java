/*
 * Runs one page move later through the layout's message queue. scheduleMove overwrites the offset,
 * and an offset of zero moves nothing.
 */
package com.netease.wbhd.ui.manager;

class PageMover implements Runnable {
	final PageFlyLayout layout;
	PageMover(PageFlyLayout l) {
		layout = l;
	}

	private int pendingOffset;

	public void cancel(){
		layout.removeCallbacks(this);
	}

	public void scheduleMove(int offset) {
		pendingOffset = offset;
		layout.post(this);
	}
	public void run(){
		if (pendingOffset != 0) layout.movePage(pendingOffset);
	}
}

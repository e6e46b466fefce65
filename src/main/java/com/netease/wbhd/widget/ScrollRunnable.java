/*
 * Drives a linear Scroller between offsets 0 and 180 for PullListView. It reposts itself each
 * frame to copy the current offset into scrollX and invalidate the view. getCurrentOffset reports
 * that offset, and once the scroller is idle it falls back to a fixed end chosen by the view's
 * state.
 */
package com.netease.wbhd.widget;

import android.content.Context;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

class ScrollRunnable implements Runnable {

	final PullListView view;
	private Scroller scroller;
	private int scrollX;

	/**
	 * 下拉更多任务
	 * @param listView view
	 * @param context context
	 */
	public ScrollRunnable(PullListView listView, Context context) {
		view = listView;
		scrollX = 0;

		scroller = new Scroller(context, new LinearInterpolator());
	}

	public void scrollForward() {
		// Any running scroll is cancelled first, so only one posted chain updates scrollX.
		stopScroll();
		scroller.startScroll(0, 0, 180, 0);
		view.post(this);
	}

	public void scrollBackward() {
		stopScroll();
		scroller.startScroll(180, 0, -180, 0);
		view.post(this);
	}

	public void stopScroll() {
		view.removeCallbacks(this);
		// The target end is read before aborting, so an interrupted scroll leaves scrollX at its
		// destination; for example, a forward scroll that is cut short leaves 180.
		scrollX = scroller.getFinalX();
		scroller.abortAnimation();
	}

	public int getCurrentOffset() {
		// When idle, state 2 maps to 0 and state 3 maps to 180; any other state returns the last
		// scrollX.
		if (scroller.isFinished()) {
			if (view.state == 2) {
				return 0;
			}
			if (view.state == 3) {
				return 180;
			}
		}

		return scrollX;
	}

	@Override
	public void run() {
		boolean stillGoing = scroller.computeScrollOffset();
		scrollX = scroller.getCurrX();

		// The runnable reposts only while computeScrollOffset reports motion, and the final
		// invalidate still draws the end position.
		if (stillGoing) {
			view.post(this);
		}

		view.invalidate();
	}

}

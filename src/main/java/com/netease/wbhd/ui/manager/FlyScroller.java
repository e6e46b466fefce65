/*
 * Animates a fling as a run of small page moves. fling starts a 600 ms overshooting scroll from 0
 * to the offset and posts itself, and each run hands movePage only the change since the previous
 * frame.
 */
package com.netease.wbhd.ui.manager;

import android.view.animation.OvershootInterpolator;
import android.widget.Scroller;

class FlyScroller implements Runnable {
	private Scroller scroller;
	private int lastX;
	final PageFlyLayout owner;

	public FlyScroller(PageFlyLayout layout) {
		owner = layout;
		this.scroller = new Scroller(owner.context, new OvershootInterpolator(1.5f));
	}
	
	public void cancel() {
		owner.removeCallbacks(this);
		scroller.forceFinished(true);
	}

	public void fling(int offset) {
		owner.log("fly" + offset);

		if (offset != 0) {
			owner.pageMover.cancel();
			cancel();
			lastX = 0;
			scroller.startScroll(0, 0, offset, 0, 600);
			owner.post(this);
		}
	}

	public void run() {
		boolean more = scroller.computeScrollOffset();
		final int curX = scroller.getCurrX();
		owner.log("fly Run........." + curX);
		// The deltas add up to the full offset, and the overshoot makes the late deltas reverse
		// sign.
		int offset = curX - lastX;
		if (offset != 0) {
			owner.movePage(offset);
		}
		if(more) owner.post(this);
		lastX = curX;
	}
}

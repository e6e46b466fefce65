/*
 * Runnable that moves the titles popup menu to the horizontal center and top edge of the account
 * button, in window coordinates.
 */
package com.netease.wbhd.ui.component;

class ScrollToAnchorTask implements Runnable {
	final TitlesComponent owner;
	ScrollToAnchorTask(TitlesComponent owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		int[] pos = new int[2];
		owner.accountButton.getLocationInWindow(pos);
		// For example, a button at x 40 with width 60 anchors the menu at x 70.
		owner.popupMenu.updatePosition(
				pos[0] + owner.accountButton.getWidth() / 2, pos[1]);
	}
	
}

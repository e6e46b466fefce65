/*
 * Scroll listener for the message session list. Both callbacks are empty, so attaching it has no
 * effect; it only holds the layout.
 */
package com.netease.wbhd.ui.component;

import android.widget.AbsListView;

class MessageScrollListener implements AbsListView.OnScrollListener {
	final MessageSessionLayout layout;

	MessageScrollListener(MessageSessionLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// dummy
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// dummy
	}
}

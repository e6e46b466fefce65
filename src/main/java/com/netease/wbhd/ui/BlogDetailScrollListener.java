/*
 * Keeps a floating copy of the tab bar (frameTabGroup) in step with the in-list tabGroup while the
 * list scrolls. Once the first visible item is row 1 or later, the floating bar is shown with the
 * same tab checked. Scrolling back to row 0 copies its choice back to the in-list tabs and hides
 * it. Each branch acts only on a visibility change, so repeated scroll callbacks don't re-check
 * tabs.
 */
package com.netease.wbhd.ui;

import android.view.View;
import android.widget.AbsListView;

class BlogDetailScrollListener implements AbsListView.OnScrollListener {

	final BlogDetailInfoView view;

	BlogDetailScrollListener(BlogDetailInfoView view) {
		this.view = view;
	}

	@Override
	public void onScroll(AbsListView av, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem >= 1) {
			if (view.frameTabGroup.getVisibility() == View.GONE) {
				if (view.tabGroup.getCheckedId() == view.commentTab.getId()) {
					view.frameTabGroup.check(view.frameCommentTab.getId());
				} else {
					view.frameTabGroup.check(view.frameRetweetTab.getId());
				}
				view.frameTabGroup.setVisibility(View.VISIBLE);
			}
		} else {
			if (view.frameTabGroup.getVisibility() == View.VISIBLE) {
				if (view.frameTabGroup.getCheckedId() == view.frameCommentTab.getId()) {
					view.tabGroup.check(view.commentTab.getId());
				} else {
					view.tabGroup.check(view.retweetTab.getId());
				}
				view.frameTabGroup.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

}

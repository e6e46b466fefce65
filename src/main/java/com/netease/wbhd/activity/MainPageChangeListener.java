/*
 * Reacts to page movement in a PageFlyLayout. It shows scrollToCloseLayout only when the layout's
 * adapter holds more than one page, and it locks the first child when that child has moved right
 * past the close area's right edge.
 */
package com.netease.wbhd.activity;

import android.view.View;

import com.netease.wbhd.ui.manager.PageFlyLayout;
import com.netease.wbhd.ui.manager.PageMoveListener;
import com.netease.wbhd.ui.manager.PageViewAdapter;

class MainPageChangeListener implements PageMoveListener{

	final MainActivity activity;
	
	MainPageChangeListener(MainActivity activity){
		this.activity = activity;
	}
    @Override
    public void onPageMove(int index, PageFlyLayout pageView) {
        // A null layout hides the close area and stops.
        if (pageView == null) {
            activity.scrollToCloseLayout.setVisibility(View.GONE);
            return;
        }

        PageViewAdapter adapter = pageView.getAdapter();
        // No adapter, zero pages or one page all hide the close area.
        if (adapter != null && adapter.getCount() > 1) {
            activity.scrollToCloseLayout.setVisibility(View.VISIBLE);

            View page = pageView.getChildAt(0);
            // With the first child's left at 400 and the close area's right at 300, the child is
            // locked. At 200 the lock is cleared by passing null.
            if (page != null && page.getLeft() > activity.scrollToCloseLayout.getRight()) {
                pageView.setLockedView(page);
            } else {
                pageView.setLockedView(null);
            }
        } else {
            activity.scrollToCloseLayout.setVisibility(View.GONE);
        }
    }
}

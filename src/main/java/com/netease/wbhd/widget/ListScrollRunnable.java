/*
 * Scrolls a PullListView to a row by posting itself repeatedly, each run placing that row at an
 * offset that shrinks as a Scroller advances.
 */
package com.netease.wbhd.widget;

import android.view.View;
import android.widget.Scroller;

class ListScrollRunnable implements Runnable {
    final PullListView listView;
    Scroller scroller;
    int targetPosition;
    int scrollDistance;

    ListScrollRunnable(PullListView listView) {
        this.listView = listView;
        this.targetPosition = 0;
        this.scrollDistance = 0;
    }

    /**
     * The distance is the list height for a row below the visible ones, minus that for one above,
     * and its current top if visible.
     */
    public void scrollToPosition(int position) {
        listView.removeCallbacks(this);
        if (scroller == null) {
            scroller = new Scroller(listView.getContext());
        }

        targetPosition = position;
        int firstPosition = listView.getFirstVisiblePosition();
        int lastPosition = listView.getLastVisiblePosition();
        scrollDistance = listView.getHeight();

        int duration = 800;
        if (targetPosition < firstPosition) {
            scrollDistance = - scrollDistance;
        } else if (targetPosition <= lastPosition) {
            View target = listView.getChildAt(targetPosition - firstPosition);
            scrollDistance = target.getTop();

            duration = 0;
        }

        // The 800 ms animation applies only to off-screen targets more than two rows away;
        // otherwise the Scroller's default duration is used.
        if (duration > 0 && Math.abs(targetPosition - firstPosition) > 2) {
            scroller.startScroll(0, 0, 0, scrollDistance, duration);
        } else {
            scroller.startScroll(0, 0, 0, scrollDistance);
        }

        listView.post(this);
    }

    @Override
    public void run() {
        boolean scrolling = scroller.computeScrollOffset();
        int offset = scroller.getCurrY();

        // offset runs from 0 to scrollDistance, so the row's top moves from scrollDistance to 0.
        listView.setSelectionFromTop(targetPosition, scrollDistance - offset);

        if (scrolling) {
            listView.post(this);
        } else if (listView.state == 4 && targetPosition == 0) {
            listView.scrollTo(0, -listView.refreshHeight);
        }
    }
}

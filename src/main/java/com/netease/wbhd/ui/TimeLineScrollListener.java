/*
 * Scroll listener for the time line list. Both of its callbacks have empty bodies, so attaching it
 * changes nothing about scrolling.
 */
package com.netease.wbhd.ui;

import android.widget.AbsListView;

class TimeLineScrollListener implements AbsListView.OnScrollListener {
    final TimeLineLayout timeLineLayout;

    TimeLineScrollListener(TimeLineLayout timeLineLayout) {
        this.timeLineLayout = timeLineLayout;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

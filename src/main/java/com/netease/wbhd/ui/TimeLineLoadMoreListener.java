/*
 * Load-more handler for the list widget that calls loadMore(true) on the time line layout; the
 * refresh listener passes false.
 */
package com.netease.wbhd.ui;

import com.netease.wbhd.widget.OnLoadListener;

class TimeLineLoadMoreListener implements OnLoadListener {
    final TimeLineLayout timeLineLayout;

    TimeLineLoadMoreListener(TimeLineLayout timeLineLayout) {
        this.timeLineLayout = timeLineLayout;
    }

    public void onLoad() {
        this.timeLineLayout.loadMore(true);
    }
}

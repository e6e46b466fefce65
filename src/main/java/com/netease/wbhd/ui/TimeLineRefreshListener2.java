/*
 * Refresh handler that calls loadMore(false) on the time line layout only while noMoreData is
 * false; otherwise the refresh does nothing.
 */
package com.netease.wbhd.ui;

import com.netease.wbhd.widget.OnRefreshListener;

class TimeLineRefreshListener2 implements OnRefreshListener {
    final TimeLineLayout timeLineLayout;

    TimeLineRefreshListener2(TimeLineLayout timeLineLayout) {
        this.timeLineLayout = timeLineLayout;
    }

    public void onRefresh() {
        if (!this.timeLineLayout.noMoreData) {
            this.timeLineLayout.loadMore(false);
        }
    }
}

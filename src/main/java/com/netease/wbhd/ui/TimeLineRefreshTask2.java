package com.netease.wbhd.ui;

import java.util.TimerTask;

/**
 * Runs on the timer's thread. It posts message 100 so the refresh runs on the handler's own
 * thread.
 */
class TimeLineRefreshTask2 extends TimerTask {
    final TimeLineLayout timeLineLayout;

    TimeLineRefreshTask2(TimeLineLayout timeLineLayout) {
        this.timeLineLayout = timeLineLayout;
    }

    public void run() {
        this.timeLineLayout.handler.sendEmptyMessage(100);
    }
}

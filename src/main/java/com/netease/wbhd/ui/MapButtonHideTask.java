package com.netease.wbhd.ui;

import java.util.TimerTask;

/**
 * Runs on the timer's thread. It posts message 100 so the map button hides on the handler's own
 * thread.
 */
class MapButtonHideTask extends TimerTask {
    final TimeLineLayout timeLineLayout;

    MapButtonHideTask(TimeLineLayout timeLineLayout) {
        this.timeLineLayout = timeLineLayout;
    }

    public void run() {
        this.timeLineLayout.handler.sendEmptyMessage(100);
    }
}

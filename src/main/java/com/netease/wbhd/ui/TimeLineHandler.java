/*
 * Handles two UI messages for TimeLineLayout. A what of 101 hides the empty view and starts a list
 * refresh, and 100 calls animateMapButton(false). Any other what goes only to Handler's default.
 */
package com.netease.wbhd.ui;

import android.os.Handler;
import android.os.Message;

class TimeLineHandler extends Handler {
    final TimeLineLayout layout;

    TimeLineHandler(TimeLineLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 101:
            layout.hideEmptyView();
            layout.listView.triggerRefresh();
            break;
        case 100:
            layout.animateMapButton(false);
        }
        super.handleMessage(msg);
    }
}

/*
 * Click handler for the map switch that only writes an info log line and leaves the time line
 * layout it holds untouched.
 */
package com.netease.wbhd.ui;

import android.view.View;

import com.netease.common.log.Logger;

class MapSwitchClickListener implements View.OnClickListener {
    final TimeLineLayout timeLineLayout;

    MapSwitchClickListener(TimeLineLayout timeLineLayout) {
        this.timeLineLayout = timeLineLayout;
    }

    public void onClick(View v) {
        Logger.info("", "点击了mapswitch");
    }
}

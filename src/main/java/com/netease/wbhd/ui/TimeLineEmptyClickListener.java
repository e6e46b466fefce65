/*
 * Clicking the empty view drops the stored notices, sets firstLoad back to true and tells the
 * adapter its content changed.
 */
package com.netease.wbhd.ui;

import android.view.View;

class TimeLineEmptyClickListener implements View.OnClickListener {
    final TimeLineLayout timeLineLayout;

    TimeLineEmptyClickListener(TimeLineLayout timeLineLayout) {
        this.timeLineLayout = timeLineLayout;
    }

    public void onClick(View v) {
        this.timeLineLayout.notices = null;
        // While firstLoad is true, TimeLineBannerCallback ignores incoming notices.
        this.timeLineLayout.firstLoad = true;
        this.timeLineLayout.adapter.notifyContentChanged();
    }
}

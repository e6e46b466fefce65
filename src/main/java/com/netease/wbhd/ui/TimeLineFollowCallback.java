/*
 * Removes the layout's locationListener from the API when a place reply arrives. It does so for
 * the success and the error form alike, so neither path leaves that listener registered.
 */
package com.netease.wbhd.ui;

import com.netease.model.Place;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.MessageDispatcher;

class TimeLineFollowCallback extends MessageDispatcher {
    final TimeLineLayout timeLineLayout;

    TimeLineFollowCallback(TimeLineLayout timeLineLayout) {
        this.timeLineLayout = timeLineLayout;
    }

    @Override
    public void onEvent4103(int requestId, Place place) {
        BlogApi.getInstance().removeListener(timeLineLayout.locationListener);
    }

    @Override
    public void onEvent4103(int requestId, int errorCode, String errorMessage) {
        BlogApi.getInstance().removeListener(timeLineLayout.locationListener);
    }
}

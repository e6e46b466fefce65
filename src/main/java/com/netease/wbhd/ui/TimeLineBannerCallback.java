/*
 * Applies API replies to a time line layout. A status reply deletes that status from the local
 * store, then refreshes the list and its empty view. A notice reply stores the notices and shows
 * the next banner, and a notice error is only logged.
 */
package com.netease.wbhd.ui;

import com.netease.common.log.Logger;
import com.netease.model.Notice;
import com.netease.model.Status2;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.provider.WeiboStore;

class TimeLineBannerCallback extends MessageDispatcher {
    final TimeLineLayout timeLineLayout;

    TimeLineBannerCallback(TimeLineLayout timeLineLayout) {
        this.timeLineLayout = timeLineLayout;
    }

    @Override
    public void onEvent514(int requestId, Status2 status) {
        WeiboStore.deleteWeiboByPath(timeLineLayout.context, status.id);
        timeLineLayout.adapter.notifyContentChanged();
        timeLineLayout.updateEmptyView();
    }

    public void onEvent5377(int requestId, Notice[] notice) {
        // Notices are dropped while firstLoad is true or when the array is null or empty, so
        // previously stored notices stay.
        if (!timeLineLayout.firstLoad && notice != null && notice.length > 0) {
            timeLineLayout.notices = notice;
            timeLineLayout.nextBanner();
        }
    }

    public void onEvent5377(int requestId, int errorCode, String error) {
        Logger.debug("onGetBannerError", error);
    }
}

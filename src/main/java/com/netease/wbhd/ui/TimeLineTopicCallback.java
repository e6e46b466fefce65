/*
 * On a group list reply, hands the groups to the GroupDialog singleton, checks the layout's saved
 * tab index against the rebuilt tab list and selects the tab at that index through
 * selectGroupOnly. On success and on error alike, it then removes the layout's bannerListener from
 * the API.
 */
package com.netease.wbhd.ui;

import com.netease.model.NamedRef;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.GroupDialog;
import com.netease.wbhd.api.MessageDispatcher;

class TimeLineTopicCallback extends MessageDispatcher {
    final TimeLineLayout timeLineLayout;

    TimeLineTopicCallback(TimeLineLayout timeLineLayout) {
        this.timeLineLayout = timeLineLayout;
    }

    @Override
    public void onEvent777(int requestId, NamedRef[] groups) {
        GroupDialog.getInstance().setGroups(groups);
        // Fall back to the first tab when the saved index is out of range or no longer matches
        if (this.timeLineLayout.visibleCount >= this.timeLineLayout.buildGroups(true).size()) {
            this.timeLineLayout.visibleCount = 0;
        }
        // buildGroups(true) is called anew for each lookup. For example, with 3 tabs and a saved
        // visibleCount of 5, the index becomes 0. A visibleCount of 1 whose tab index differs from
        // groupId also becomes 0. With an empty list, get(0) throws.
        if (this.timeLineLayout.groupId != ((TimeLineTabItem) this.timeLineLayout.buildGroups(true).get(this.timeLineLayout.visibleCount)).index) {
            this.timeLineLayout.visibleCount = 0;
        }
        this.timeLineLayout.selectGroupOnly((TimeLineTabItem) this.timeLineLayout.buildGroups(true).get(this.timeLineLayout.visibleCount));
        BlogApi.getInstance().removeListener(this.timeLineLayout.bannerListener);
    }

    @Override
    public void onEvent777(int requestId, int errorCode, String errorMessage) {
        BlogApi.getInstance().removeListener(this.timeLineLayout.bannerListener);
    }
}

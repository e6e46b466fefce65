/*
 * Handles a pick in the topic popup: closes and forgets the popup, stores the picked position as
 * the layout's tab index, and selects the tab item at that position.
 */
package com.netease.wbhd.ui;

import android.view.View;
import android.widget.AdapterView;

class TopicItemClickListener implements AdapterView.OnItemClickListener {
    final TimeLineLayout timeLineLayout;

    TopicItemClickListener(TimeLineLayout timeLineLayout) {
        this.timeLineLayout = timeLineLayout;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (this.timeLineLayout.popupWindow != null) {
            this.timeLineLayout.popupWindow.dismiss();
            this.timeLineLayout.popupWindow = null;
        }
        // TimeLineTopicCallback later compares the tab at this index with groupId when the group
        // list arrives.
        this.timeLineLayout.visibleCount = position;
        TimeLineTabItem item = (TimeLineTabItem) adapterView.getAdapter().getItem(position);
        this.timeLineLayout.selectGroup(item);
    }
}

/*
 * Click handler that opens a timeline item's blog in the detail layout from its content view, with
 * buildArgs' flag set to true, as the retweet links do.
 */
package com.netease.wbhd.ui;

import android.view.View;

import com.netease.wbhd.R;
import com.netease.wbhd.activity.MainActivity;

class TimeLineItemRetweetClickListener implements View.OnClickListener {
    final TimeLineItem timeLineItem;

    TimeLineItemRetweetClickListener(TimeLineItem timeLineItem2) {
        this.timeLineItem = timeLineItem2;
    }

    @Override
    public void onClick(View v) {
        MainActivity.getInstance().openView(
                timeLineItem.contentView,
                R.layout.hd_blog_detail,
                BlogDetailInfoView.buildArgs(
                        timeLineItem.blog, true));
    }

}

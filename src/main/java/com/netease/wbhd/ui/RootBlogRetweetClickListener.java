/*
 * Opens the detail of the reposted root blog by rootInReplyToStatusId, passing true as buildArgs'
 * flag. The click is ignored when there is no blog or the id is empty.
 */
package com.netease.wbhd.ui;

import android.view.View;

import com.netease.util.StringUtils;
import com.netease.wbhd.R;
import com.netease.wbhd.activity.MainActivity;

class RootBlogRetweetClickListener implements View.OnClickListener {
    final TimeLineItem timeLineItem;
    
    RootBlogRetweetClickListener(TimeLineItem timeLineItem2) {
        this.timeLineItem = timeLineItem2;
    }

    @Override
    public void onClick(View v) {
        if (timeLineItem.blog != null
                && !StringUtils.isEmpty(timeLineItem.blog.rootInReplyToStatusId)) {
            MainActivity.getInstance().openView(timeLineItem.contentView, R.layout.hd_blog_detail, BlogDetailInfoView.buildArgs(timeLineItem.blog.rootInReplyToStatusId, true));
        }
    }
}

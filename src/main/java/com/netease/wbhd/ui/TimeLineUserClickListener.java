package com.netease.wbhd.ui;

import android.view.View;

import com.netease.wbhd.R;
import com.netease.wbhd.activity.MainActivity;

class TimeLineUserClickListener implements View.OnClickListener {
    final TimeLineItem timeLineItem;
    
    TimeLineUserClickListener(TimeLineItem timeLineItem2) {
        this.timeLineItem = timeLineItem2;
    }

    @Override
    public void onClick(View v) {
        // Opens the author's profile from name, id and screen name; the blog and its user must be
        // set.
        MainActivity.getInstance().openView(timeLineItem.contentView,
                         R.layout.hd_user_info_detail,
                         UserInfoView.buildArgs(timeLineItem.blog.user.name,
                                         timeLineItem.blog.user.id,
                                         timeLineItem.blog.user.screenName));        
    }

}

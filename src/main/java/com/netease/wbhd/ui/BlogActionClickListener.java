package com.netease.wbhd.ui;

import android.view.View;

import com.netease.wbhd.activity.SendBlogActivity;

class BlogActionClickListener implements View.OnClickListener {
    final BlogDetailInfoView infoView;

    BlogActionClickListener(BlogDetailInfoView blogDetailInfoView) {
        this.infoView = blogDetailInfoView;
    }

    @Override
    public void onClick(View v) {
        // The comment tab calls SendBlogActivity.startComment and the retweet tab calls startRepost.
        // With neither tab checked, nothing happens.
        if (infoView.tabGroup.getCheckedId() == infoView.commentTab.getId()) {
            SendBlogActivity.startComment(infoView.context,
                    null, infoView.blog);
        } else if (infoView.tabGroup.getCheckedId() == infoView.retweetTab.getId()) {
            SendBlogActivity.startRepost(infoView.context, null,
                    infoView.blog);
        }
    }

}

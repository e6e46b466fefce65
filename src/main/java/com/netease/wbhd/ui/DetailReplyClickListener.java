/*
 * On a click, opens SendBlogActivity from the detail adapter's view context with "回复@", the blog
 * author's name and ": " prefilled, e.g. "回复@abc: " for an author named abc, and hands it the
 * blog.
 */
package com.netease.wbhd.ui;

import android.view.View;

import com.netease.model.Status2;
import com.netease.wbhd.activity.SendBlogActivity;

/**
 * Opens the reply composer, prefilled with an @ mention of the blog's author.
 */
class DetailReplyClickListener implements View.OnClickListener {
    final BlogDetailAdapter blogItem;
    final Status2 blog;

    DetailReplyClickListener(BlogDetailAdapter blogDetailAdapter, Status2 status2) {
        this.blogItem = blogDetailAdapter;
        this.blog = status2;
    }

    public void onClick(View view) {
        SendBlogActivity.startWithBlog(this.blogItem.detailView.context, "回复@" + this.blog.user.name + ": ", this.blog);
    }
}

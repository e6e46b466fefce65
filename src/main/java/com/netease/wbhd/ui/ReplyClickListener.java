/*
 * Opens SendBlogActivity to reply to a blog. The text is prefilled with a fixed prefix, then @,
 * the author's name and a colon.
 */
package com.netease.wbhd.ui;

import android.view.View;

import com.netease.wbhd.activity.SendBlogActivity;

class ReplyClickListener implements View.OnClickListener {
    final TimeLineCursorAdapter adapter;
    final com.netease.model.Status2 blog;

    ReplyClickListener(TimeLineCursorAdapter adapter, com.netease.model.Status2 blog) {
        this.adapter = adapter;
        this.blog = blog;
    }

    @Override
    public void onClick(View view) {
        String s = "\u56DE\u590D@" + blog.user.name + ": ";
        SendBlogActivity.startWithBlog(adapter.context, s, blog);
    }
}

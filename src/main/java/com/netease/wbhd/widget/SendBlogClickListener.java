/*
 * On click, calls SendBlogActivity.startWithTextAndImage, passing the context held by MyEmptyViews
 * and an empty string for each of the three others.
 */
package com.netease.wbhd.widget;

import android.view.View;

import com.netease.wbhd.activity.SendBlogActivity;

class SendBlogClickListener implements android.view.View.OnClickListener {
    SendBlogClickListener(MyEmptyViews emptyViews) {
        this.emptyViews = emptyViews;
    }

    public void onClick(View view) {
        SendBlogActivity.startWithTextAndImage(emptyViews.context, "", "", "");
    }

    final MyEmptyViews emptyViews;
}

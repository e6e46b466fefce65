/*
 * Handles the load-more footer in blog detail. The checked tab picks the comment or retweet list,
 * and BlogApi is asked for the next 15 entries after the last loaded item's id. Nothing is sent
 * when the list is empty or already holds the count the view reports, and only a request that is
 * actually sent turns on the footer progress and its loading text.
 */
package com.netease.wbhd.ui;

import android.view.View;

import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;
import com.netease.model.Status2;

class LoadMoreClickListener implements View.OnClickListener {
    final BlogDetailInfoView infoView;

    LoadMoreClickListener(BlogDetailInfoView blogDetailInfoView) {
        this.infoView = blogDetailInfoView;
    }

    @Override
    public void onClick(View v) {
        if (infoView.tabGroup.getCheckedId() == infoView.commentTab.getId()) {
            // A list whose size equals the reported count is complete (e.g. 15 of 15 comments), so
            // the click returns.
            if (infoView.getCommentCount() == infoView.commentList.size()) {
                return;
            }
            if (infoView.commentList.size() < 1) {
                return;
            }

            Status2 lastMessage = (Status2) infoView.commentList
                    .get(infoView.commentList.size() - 1);
            infoView.commentPage = BlogApi.getInstance().getComments(
                    infoView.blog.id, 15, lastMessage.id, null);
        } else {
            if (infoView.getRetweetCount() == infoView.retweetList
                    .size()) {
                return;
            }
            if (infoView.retweetList.size() < 1) {
                return;
            }

            Status2 lastMessage = (Status2) infoView.retweetList
                    .get(infoView.retweetList.size() - 1);
            infoView.commentLoadId = BlogApi.getInstance().getRetweets(
                    infoView.blog.id, 15, lastMessage.id, null);
        }
        infoView.footProgress.setVisibility(View.VISIBLE);
        infoView.footText.setText(infoView.context
                .getString(R.string.acquiring_data_in_progress));

    }
}

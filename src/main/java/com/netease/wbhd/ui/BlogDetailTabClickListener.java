/*
 * Handles taps on a blog detail view's comment and retweet tabs, which exist twice (tabGroup and
 * frameTabGroup, always checked together), and on each tab's refresh control. Picking a tab points
 * currentList at that tab's cached list and redraws the adapter. When the blog reports a non-zero
 * count but nothing is cached yet, it also starts a first-page fetch through BlogApi. The footer
 * with the see-more text and the empty hint are then chosen by comparing the reported count with
 * the cached size. Nothing happens until the view's blog is set, since every fetch needs blog.id.
 */
package com.netease.wbhd.ui;

import android.view.View;

import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.widget.OnViewClickListener;

class BlogDetailTabClickListener implements OnViewClickListener {

    final BlogDetailInfoView blogDetailInfoView;

    BlogDetailTabClickListener(BlogDetailInfoView blogDetailInfoView) {
        this.blogDetailInfoView = blogDetailInfoView;
    }

    @Override
    public void onViewClick(View view) {
        // blog is null before the detail is bound; returning early also keeps the fetches below
        // from dereferencing blog.id.
        if (blogDetailInfoView.blog == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.tab_comment:
            case R.id.frame_tab_comment:
                // Both tab groups are checked, so the inline tabs and the frame copy show the same
                // selection whichever one was tapped.
                blogDetailInfoView.tabGroup.check(blogDetailInfoView.commentTab.getId());
                blogDetailInfoView.frameTabGroup.check(blogDetailInfoView.frameCommentTab.getId());
                // The adapter draws from currentList, so it is switched before
                // notifyDataSetChanged below.
                blogDetailInfoView.currentList = blogDetailInfoView.commentList;
                // A first fetch starts only when comments are reported but none are cached. For
                // example, a count of 5 with an empty list hides the footer, puts the comment tab
                // (0) in its refresh state and requests the first page.
                if (blogDetailInfoView.getCommentCount() != 0 && blogDetailInfoView.commentList.size() == 0) {
                    blogDetailInfoView.footView.setVisibility(View.GONE);
                    blogDetailInfoView.adapter
                            .notifyDataSetChanged();
                    blogDetailInfoView.setFreshVisibility(0);
                    blogDetailInfoView.retweetPage = BlogApi.getInstance().getComments(
                            blogDetailInfoView.blog.id, 15, null, null);
                } else {
                    blogDetailInfoView.adapter
                            .notifyDataSetChanged();
                }
                // The empty hint shows only when both the reported count and the cache are zero.
                // Otherwise the hint is hidden and the footer shown, though the check below may
                // hide the footer again.
                if (blogDetailInfoView.getCommentCount() == 0 && blogDetailInfoView
                        .commentList.size() == 0) {
                    blogDetailInfoView.emptyHintView.setText(blogDetailInfoView.getCommentHint());
                    blogDetailInfoView.emptyHintView.setVisibility(View.VISIBLE);
                    blogDetailInfoView.footView.setVisibility(View.GONE);
                } else {
                    blogDetailInfoView.emptyHintView.setVisibility(View.GONE);
                    blogDetailInfoView.footView.setVisibility(View.VISIBLE);
                }
                blogDetailInfoView.footDivider.setVisibility(View.GONE);
                // This last check decides the footer. With 40 reported and 15 cached it shows see
                // more; with 5 reported and 0 cached (a fetch in flight), or 15 of 15 cached, it
                // is hidden.
                if (blogDetailInfoView.commentList.size() > 0 && blogDetailInfoView.getCommentCount() > blogDetailInfoView
                        .commentList.size()) {
                    blogDetailInfoView.footView.setVisibility(View.VISIBLE);
                    blogDetailInfoView.footText.setText(
                            blogDetailInfoView.context.getString(R.string.see_more));
                } else {
                    blogDetailInfoView.footView.setVisibility(View.GONE);
                }
                break;
            case R.id.tab_retweet:
            case R.id.frame_tab_retweet:
                blogDetailInfoView.tabGroup.check(blogDetailInfoView.retweetTab.getId());
                blogDetailInfoView.frameTabGroup.check(blogDetailInfoView.frameRetweetTab.getId());
                blogDetailInfoView.currentList = blogDetailInfoView.retweetList;
                // The footer divider is shown on the retweet tab and hidden on the comment tab.
                blogDetailInfoView.footDivider.setVisibility(View.VISIBLE);
                if (blogDetailInfoView.retweetList.size() > 0 && blogDetailInfoView.getRetweetCount() > blogDetailInfoView
                                .retweetList.size()) {
                    blogDetailInfoView.footText.setText(blogDetailInfoView.context.getString(
                            R.string.see_more));
                } else {
                    blogDetailInfoView.footView.setVisibility(View.GONE);
                }
                // Keeps the footer choice above: the footer shows only when more retweets are
                // reported than are cached.
                if (blogDetailInfoView.getRetweetCount() == 0
                        && blogDetailInfoView.retweetList.size() == 0) {
                    blogDetailInfoView.emptyHintView.setText(blogDetailInfoView.getRetweetHint());
                    blogDetailInfoView.emptyHintView.setVisibility(View.VISIBLE);
                    blogDetailInfoView.footView.setVisibility(View.GONE);
                } else {
                    blogDetailInfoView.emptyHintView.setVisibility(View.GONE);
                    blogDetailInfoView.footView.setVisibility(blogDetailInfoView.getRetweetCount() > blogDetailInfoView
                            .retweetList.size() ? View.VISIBLE : View.GONE);
                }
                // Runs after the hint and footer choices, so a pending first fetch ends with the
                // footer hidden. For example, a count of 8 with nothing cached requests the first
                // retweet page and sets refresh state 1.
                if (blogDetailInfoView.getRetweetCount() != 0 && blogDetailInfoView
                        .retweetList.size() == 0) {
                    blogDetailInfoView.footView.setVisibility(View.GONE);
                    blogDetailInfoView.adapter.notifyDataSetChanged();
                    blogDetailInfoView.setFreshVisibility(1);
                    blogDetailInfoView.retweetLoadId = BlogApi.getInstance().getRetweets(
                            blogDetailInfoView.blog.id,
                            15, null, null);
                } else {
                    blogDetailInfoView.adapter.notifyDataSetChanged();
                }
                break;
            // Refresh controls re-request the first page for their tab without changing the
            // selected tab or the cached lists.
            case R.id.tab_comment_fresh:
            case R.id.frame_tab_comment_fresh:
                blogDetailInfoView.setFreshVisibility(0);
                blogDetailInfoView.retweetPage = BlogApi.getInstance().getComments(blogDetailInfoView.blog.id,
                        15, null, null);
                break;
            case R.id.tab_retweet_fresh:
            case R.id.frame_tab_retweet_fresh:
                blogDetailInfoView.setFreshVisibility(1);
                blogDetailInfoView.retweetLoadId = BlogApi.getInstance().getRetweets(
                        blogDetailInfoView.blog.id,
                        15, null, null);
                break;
        }
    }
}

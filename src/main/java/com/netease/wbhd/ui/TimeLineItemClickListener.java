/*
 * Routes taps in a TimeLineLayout's list. Header taps are ignored, and footer taps load the next
 * page unless noMoreData is set. Other rows open the tapped status in the blog detail view. When
 * the layout has notices, row 0 acts as a banner and is handled according to the current notice's
 * type.
 */
package com.netease.wbhd.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.netease.model.Notice;
import com.netease.model.Status2;
import com.netease.wbhd.R;
import com.netease.wbhd.activity.MainActivity;

class TimeLineItemClickListener implements AdapterView.OnItemClickListener {
    final TimeLineLayout timeLineLayout;

    TimeLineItemClickListener(TimeLineLayout timeLineLayout) {
        this.timeLineLayout = timeLineLayout;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Positions arrive counting the list's header views. Subtracting them makes 0 the first
        // adapter row, so with one header a tap at 3 reads blog 2.
        position -= this.timeLineLayout.listView.getHeaderViewsCount();
        if (!view.equals(this.timeLineLayout.headerView)) {
            if (view.equals(this.timeLineLayout.footView)) {
                if (!this.timeLineLayout.noMoreData) {
                    this.timeLineLayout.loadMore(false);
                }
            } else if (this.timeLineLayout.notices == null || position != 0) {
                // Reached when there are no notices or the row isn't 0. A null blog at that
                // position does nothing.
                Status2 weibo = this.timeLineLayout.adapter.getBlog(position);
                if (weibo == null) {
                    return;
                }
                // The detail view opens over headerOverlay when one is set, otherwise over the
                // timeline itself.
                if (this.timeLineLayout.headerOverlay == null) {
                    MainActivity.getInstance().openView(this.timeLineLayout, R.layout.hd_blog_detail, BlogDetailInfoView.buildArgs(weibo));
                } else {
                    MainActivity.getInstance().openView(this.timeLineLayout.headerOverlay, R.layout.hd_blog_detail, BlogDetailInfoView.buildArgs(weibo));
                }
            } else if (this.timeLineLayout.bannerIndex >= 0 && this.timeLineLayout.bannerIndex < this.timeLineLayout.notices.length) {
                // bannerIndex must be a valid index into notices; otherwise the banner tap is
                // ignored.
                Notice bannerItem = this.timeLineLayout.notices[this.timeLineLayout.bannerIndex];
                switch (bannerItem.type) {
                    case 1:
                        // Type 1 treats extraInfo as a blog id; type 2 as a user name; type 3 as
                        // a search query; type 4 as a URL opened with ACTION_VIEW.
                        MainActivity.getInstance().openView(this.timeLineLayout, R.layout.hd_blog_detail, BlogDetailInfoView.buildArgs(bannerItem.extraInfo, false));
                        break;
                    case 2:
                        MainActivity.getInstance().openView(this.timeLineLayout, R.layout.hd_user_info_detail, UserInfoView.buildArgs(bannerItem.extraInfo, null, null));
                        break;
                    case 3: {
                        // The search layout is inflated here and opened in blog-search mode with
                        // the topic area hidden.
                        SearchLayout searchView = (SearchLayout) ((LayoutInflater) this.timeLineLayout.context.getSystemService("layout_inflater")).inflate(R.layout.search, null);
                        MainActivity.getInstance().openView(this.timeLineLayout, searchView, SearchLayout.createArguments(bannerItem.extraInfo, SearchLayout.HIDE_TOPIC_MODE, SearchLayout.SEARCH_BLOG));
                        break;
                    }
                    case 4:
                        this.timeLineLayout.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(bannerItem.extraInfo)));
                        break;
                    // Unknown notice types do nothing.
                    default:
                        break;
                }
            }
        }
    }
}

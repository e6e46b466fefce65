/*
 * Backs the list on BlogDetailInfoView with its currentList, showing each Status2 as a
 * TimeLineItem. The row mode depends on which tab of tabGroup is checked. Tab state is read on
 * every call, so the list follows a tab change once it is redrawn.
 */
package com.netease.wbhd.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.netease.wbhd.R;

class BlogDetailAdapter extends BaseAdapter {
    final BlogDetailInfoView detailView;

    @Override
    public int getCount() {
        return detailView.currentList.size();
    }

    @Override
    public Object getItem(int index) {
        return detailView.currentList.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    /**
     * Rows can be selected only while the comment tab is unchecked.
     */
    @Override
    public boolean isEnabled(int position) {
        return !(detailView.tabGroup.getCheckedId() == detailView.commentTab.getId());
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        View v = null;
        com.netease.model.Status2 blog = (com.netease.model.Status2) getItem(index);

        if (detailView.tabGroup.getCheckedId() == detailView.commentTab.getId()) {
            // A recycled view is reused only if it already holds the mode this tab uses. Any other
            // view is replaced by a fresh inflation of time_line_item.
            if (convertView != null && ((TimeLineItem) convertView).getMode() == TimeLineItem.MODE_RECO) {
                v = convertView;
            } else {
                v = detailView.inflater.inflate(R.layout.time_line_item, null);
            }

            ((TimeLineItem) v).setData(blog, TimeLineItem.MODE_RECO, true);
            ((TimeLineItem) v).setCommentClickListener(new DetailReplyClickListener(this, blog));
            ((TimeLineItem) v).setDeleteClickListener(new DetailDeleteClickListener(this, blog));
        } else {
            if (convertView != null && ((TimeLineItem) convertView).getMode() == TimeLineItem.MODE_DETAIL) {
                v = convertView;
            } else {
                v = detailView.inflater.inflate(R.layout.time_line_item, null);
            }

            ((TimeLineItem) v).setData(blog, TimeLineItem.MODE_DETAIL, false);
        }
        ((TimeLineItem) v).setContentView(detailView);
        return v;
    }

    /**
     * The context argument is not stored, because inflation goes through detailView.inflater.
     */
    public BlogDetailAdapter(BlogDetailInfoView view, Context context) {
        super();
        detailView = view;
    }
}

/*
 * Item-click handler for the blog detail list; it opens the clicked entry's own detail view,
 * reading the Status2 from the view's adapter.
 */
package com.netease.wbhd.ui;

import android.view.View;
import android.widget.AdapterView;

import com.netease.wbhd.R;
import com.netease.wbhd.activity.MainActivity;
import com.netease.model.Status2;

class BlogHeaderItemClickListener implements AdapterView.OnItemClickListener {
    final  BlogDetailInfoView infoView;

    BlogHeaderItemClickListener(BlogDetailInfoView detailInfoView) {
        this.infoView =  detailInfoView;
    }

    @Override
    public void onItemClick(AdapterView adapter, View adapterView, int position, long l) {
        // The adapter index is the list position minus 2, so position 2 maps to item 0, and
        // positions below 2 have no adapter item.
        Status2 blog = (Status2) infoView.adapter.getItem(position - 2);
        MainActivity.getInstance().openView(infoView, R.layout.hd_blog_detail, BlogDetailInfoView.buildArgs(blog));
    }
}

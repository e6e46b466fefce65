package com.netease.wbhd.ui;

import android.view.View;

import com.netease.model.Status2;
import com.netease.wbhd.R;
import com.netease.wbhd.ui.component.ListPopupMenu;

/**
 * Shows a delete or cancel popup anchored under the item's delete button.
 */
class DetailDeleteClickListener implements View.OnClickListener {
    final BlogDetailAdapter blogItem;
    final Status2 blog;

    DetailDeleteClickListener(BlogDetailAdapter blogDetailAdapter, Status2 status2) {
        this.blogItem = blogDetailAdapter;
        this.blog = status2;
    }

    public void onClick(View view) {
        ListPopupMenu menu = new ListPopupMenu(this.blogItem.detailView.context);
        // Item ids 0 and 1 must match the cases in DetailDeleteMenuListener.
        menu.addItem(0, this.blogItem.detailView.context.getString(R.string.to_del_blog));
        menu.addItem(1, this.blogItem.detailView.context.getString(R.string.cancel));
        menu.setListener(new DetailDeleteMenuListener(this, menu));
        View v = view.findViewById(R.id.blog_delete);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // The anchor is the button's horizontal center at its bottom edge. A 40x30 button at (100,
        // 400) anchors at (120, 430).
        menu.show(v, location[0] + (v.getMeasuredWidth() / 2), location[1] + v.getMeasuredHeight(), v.getMeasuredHeight());
    }
}

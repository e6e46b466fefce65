/*
 * Opens a delete-or-cancel popup under a timeline row's delete control. The choice goes to a
 * SearchActionListener that is given this listener, so it can reach the adapter and the blog.
 */
package com.netease.wbhd.ui;

import android.view.View;

import com.netease.wbhd.R;
import com.netease.wbhd.ui.component.ListPopupMenu;

class BlogDeleteClickListener implements View.OnClickListener {
    final TimeLineCursorAdapter adapter;
    final com.netease.model.Status2 blog;

    BlogDeleteClickListener(TimeLineCursorAdapter adapter, com.netease.model.Status2 blog) {
        this.adapter = adapter;
        this.blog = blog;
    }

    @Override
    public void onClick(View v) {
        final ListPopupMenu lpm = new ListPopupMenu(adapter.context);
        lpm.addItem(0, adapter.context.getString(R.string.to_del_blog));
        lpm.addItem(1, adapter.context.getString(R.string.cancel));
        lpm.setListener(new SearchActionListener(this, lpm));
        final View v1 = v.findViewById(R.id.blog_delete1);
        final int[] position = new int[2];
        v1.getLocationOnScreen(position);
        // The popup is anchored at the control's bottom centre in screen coordinates. For example,
        // a 60x40 view at (100, 400) gives x 130 and y 440.
        lpm.show(v1, position[0] + v1.getMeasuredWidth() / 2, position[1] + v1.getMeasuredHeight(),
                 v1.getMeasuredHeight());
    }
}

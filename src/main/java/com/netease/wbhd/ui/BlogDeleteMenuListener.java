/*
 * Opens a delete-or-cancel popup under a row's delete control, as BlogDeleteClickListener does.
 * Here the choice goes to a DialogItemClickListener that is given this listener and the menu.
 */
package com.netease.wbhd.ui;

import android.view.View;

import com.netease.wbhd.R;
import com.netease.wbhd.ui.component.ListPopupMenu;

class BlogDeleteMenuListener implements View.OnClickListener {
    final TimeLineCursorAdapter adapter;
    final com.netease.model.Status2 blog;

    BlogDeleteMenuListener(TimeLineCursorAdapter adapter, com.netease.model.Status2 blog) {
        this.adapter = adapter;
        this.blog = blog;
    }

    @Override
    public void onClick(View v) {
        final ListPopupMenu lpm = new ListPopupMenu(adapter.context);
        lpm.addItem(0, adapter.context.getString(R.string.to_del_blog));
        lpm.addItem(1, adapter.context.getString(R.string.cancel));
        lpm.setListener(new DialogItemClickListener(this, lpm));
        // The clicked view must contain R.id.blog_delete1, because the menu is anchored at that
        // child's bottom centre on screen.
        View v1 = v.findViewById(R.id.blog_delete1);
        int[] position = new int[2];
        v1.getLocationOnScreen(position);
        lpm.show(v1, position[0] + v1.getMeasuredWidth() / 2, position[1] + v1.getMeasuredHeight(),
                 v1.getMeasuredHeight());
    }
}

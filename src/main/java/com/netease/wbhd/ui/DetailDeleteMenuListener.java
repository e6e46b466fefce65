package com.netease.wbhd.ui;

import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.ui.component.IntCallback;
import com.netease.wbhd.ui.component.ListPopupMenu;

/**
 * Indices match DetailDeleteClickListener's menu: 0 deletes the blog, 1 cancels.
 */
class DetailDeleteMenuListener implements IntCallback {
    final DetailDeleteClickListener clickListener;
    final ListPopupMenu menu;

    DetailDeleteMenuListener(DetailDeleteClickListener blogDeleteClickListener2, ListPopupMenu listPopupMenu) {
        this.clickListener = blogDeleteClickListener2;
        this.menu = listPopupMenu;
    }

    public void onIndex(int idx) {
        switch (idx) {
            case 0:
                BlogApi.getInstance().deleteBlog(this.clickListener.blog.id);
                return;
            case 1:
                this.menu.dismiss();
                return;
            default:
                return;
        }
    }
}

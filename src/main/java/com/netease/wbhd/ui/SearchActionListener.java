/*
 * Handles a two-entry popup for a blog: index 0 sends a delete request for the click listener's
 * blog, index 1 closes the menu, and other indexes do nothing.
 */
package com.netease.wbhd.ui;

import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.ui.component.IntCallback;
import com.netease.wbhd.ui.component.ListPopupMenu;

class SearchActionListener implements IntCallback {
    final BlogDeleteClickListener clickListener;
    final ListPopupMenu menu;

    SearchActionListener(BlogDeleteClickListener blogDeleteClickListener, ListPopupMenu listPopupMenu) {
        this.clickListener = blogDeleteClickListener;
        this.menu = listPopupMenu;
    }

    public void onIndex(int idx) {
        switch (idx) {
            case 0:
                // The request id this call returns is discarded, and the menu stays open.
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

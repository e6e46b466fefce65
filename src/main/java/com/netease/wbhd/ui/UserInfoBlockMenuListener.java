/*
 * Handles a choice from a popup menu tied to a blog detail view.
 */
package com.netease.wbhd.ui;

import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.ui.component.IntCallback;
import com.netease.wbhd.ui.component.ListPopupMenu;

class UserInfoBlockMenuListener implements IntCallback {

	final BlogDetailClickListener owner;

	final ListPopupMenu menu;

	UserInfoBlockMenuListener(BlogDetailClickListener listener, ListPopupMenu menu) {
		this.owner = listener;
		this.menu = menu;
	}

	@Override
	public void onIndex(int index) {
		// Index 0 deletes the shown blog through BlogApi but does not dismiss the menu. Index 1
		// only dismisses it, and any other index does nothing.
		switch (index) {
		case 0:
			BlogApi.getInstance().deleteBlog(owner.infoView.blog.id);
			break;
		case 1:
			menu.dismiss();
			break;
		}
	}

}

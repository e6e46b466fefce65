/*
 * Handles the three entries of a message's menu: delete the message, close the menu, or open mail
 * login. Any other index does nothing.
 */
package com.netease.wbhd.ui.component;

import com.netease.wbhd.api.BlogApi;

class SessionMenuListener implements IntCallback {
	final MessageSessionLayout layout;
	final int position;
	SessionMenuListener(MessageSessionLayout owner, int position) {
		this.layout = owner;
		this.position = position;
	}
	
	@Override
	public void onIndex(int index) {
		switch (index) {
		case 0:
			SessionState ss = layout.messageAdapter.getItem(position);
			if (ss != null && ss.item != null) {
				// The delete request's key is stored in position; MessageSessionListener later
				// matches that key to remove the entry or mark it as failed.
				ss.position = BlogApi.getInstance().deleteDirectMessage(ss.item.id);
			}
			break;
		case 1:
			layout.popupMenu.dismiss();
			break;
		case 2:
			layout.openMailLogin();
			break;
		}
	}
}

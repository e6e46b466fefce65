/*
 * When the followers popup window is dismissed, this clears the owner's reference to it so no
 * stale window is kept.
 */
package com.netease.wbhd.ui.component;

import android.widget.PopupWindow;

class FollowersPopupDismissListener implements PopupWindow.OnDismissListener {
	final FollowersPopup owner;

	FollowersPopupDismissListener(FollowersPopup owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss() {
		if (owner.popup != null) {
			owner.popup = null;
		}
	}
}

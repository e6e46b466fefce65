/*
 * When the account popup is dismissed, this clears its window reference and closes the account
 * cursor, so the cursor does not outlive the popup.
 */
package com.netease.wbhd.ui.component;

import android.widget.PopupWindow;

class LoginPopupDismissListener implements PopupWindow.OnDismissListener {
	final AccountManagerPopup owner;

	LoginPopupDismissListener(AccountManagerPopup owner) {
		this.owner = owner;
	}

	@Override
	public void onDismiss() {
		if (owner.popup != null) {
			owner.popup = null;
		}

		if (owner.accountCursor != null) {
			owner.accountCursor.close();
		}
	}
}

/*
 * Dialog click listener for the account popup that ignores the click; it stores its owner but
 * never reads it.
 */
package com.netease.wbhd.ui.component;

import android.content.DialogInterface;

class AccountDialogNoopListener implements DialogInterface.OnClickListener {
	final AccountManagerPopup owner;

	AccountDialogNoopListener(AccountManagerPopup owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// do nothing
	}
}

/*
 * Confirm listener for the account dialog that tells the popup the account was switched, whichever
 * button or dialog fired it.
 */
package com.netease.wbhd.ui.component;

import android.content.DialogInterface;

class LoginDialogConfirmListener implements DialogInterface.OnClickListener {
	final AccountManagerPopup owner;

	LoginDialogConfirmListener(AccountManagerPopup owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.onAccountSwitched();
	}
}

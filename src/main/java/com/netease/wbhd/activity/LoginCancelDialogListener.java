/*
 * Dialog button handler for the login screen. Its click does nothing beyond the dialog's own
 * handling.
 */
package com.netease.wbhd.activity;

import android.content.DialogInterface;

class LoginCancelDialogListener implements  DialogInterface.OnClickListener {

	final LoginActivity activity;
	
	LoginCancelDialogListener(LoginActivity activity){
		this.activity = activity;
	}
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

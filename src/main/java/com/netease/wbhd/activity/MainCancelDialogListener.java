/*
 * Dialog button handler for the main screen. Its click does nothing beyond the dialog's own
 * handling.
 */
package com.netease.wbhd.activity;

import android.content.DialogInterface;

class MainCancelDialogListener implements  DialogInterface.OnClickListener {

	final MainActivity activity;
	
	MainCancelDialogListener(MainActivity activity){
		this.activity = activity;
	}
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

/*
 * Cancel button of the update dialog. Its click does nothing beyond the dialog's own handling.
 */
package com.netease.wbhd.activity;

import android.content.DialogInterface;

class UpdateCancelDialogListener implements DialogInterface.OnClickListener{

	final MainUpdateCallback activity;
	
	UpdateCancelDialogListener(MainUpdateCallback activity){
		this.activity = activity;
	}
	public void onClick(DialogInterface dialog, int which) {
	}
}

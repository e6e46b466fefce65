/*
 * Confirm handler for the main exit dialog. It calls exit on the object returned by
 * WbApp.initCache and, unlike the login variant, does not finish the activity itself.
 */
package com.netease.wbhd.activity;

import android.content.DialogInterface;

import com.netease.wbhd.app.WbApp;

class MainExitDialogListener implements  DialogInterface.OnClickListener {

	final MainActivity activity;
	
	MainExitDialogListener(MainActivity activity){
		this.activity = activity;
	}
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	WbApp.initCache().exit();
    }
}

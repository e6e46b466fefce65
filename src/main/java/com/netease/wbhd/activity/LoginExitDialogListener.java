/*
 * Confirm handler for the login exit dialog. It calls exit on the object returned by
 * WbApp.initCache, then finishes the login activity.
 */
package com.netease.wbhd.activity;

import android.content.DialogInterface;

import com.netease.wbhd.app.WbApp;

class LoginExitDialogListener implements  DialogInterface.OnClickListener {

	final LoginActivity activity;
	
	LoginExitDialogListener(LoginActivity activity){
		this.activity = activity;
	}
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	WbApp.initCache().exit();
	    activity.finish();
    }
}

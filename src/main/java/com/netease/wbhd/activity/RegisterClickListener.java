package com.netease.wbhd.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the account registration page in the browser, the same page AddAccountActivity opens.
 */
class RegisterClickListener implements View.OnClickListener {

	final LoginActivity activity;

	RegisterClickListener(LoginActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Uri uri = Uri.parse("http://reg.163.com/reg/reg.jsp");
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}

package com.netease.wbhd.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the account service's site in the browser, where a lost password is recovered.
 */
class ForgotPasswordClickListener implements View.OnClickListener {

	/**
	 * The code names no recovery page, so this is the site of the registration page.
	 */
	static final String FORGOT_PASSWORD_URL = "http://reg.163.com/";

	final LoginActivity activity;

	ForgotPasswordClickListener(LoginActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Uri uri = Uri.parse(FORGOT_PASSWORD_URL);
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}

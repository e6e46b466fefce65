/*
 * Shows the clear-password button only while the password field has focus and holds at least one
 * character. Losing focus always hides it. LoginPasswordTextWatcher rechecks the same button on
 * each edit.
 */
package com.netease.wbhd.activity;

import android.view.View;

class LoginPasswordFocusListener implements View.OnFocusChangeListener{

	final LoginActivity activity;
	
	LoginPasswordFocusListener(LoginActivity activity){
		this.activity = activity;
	}
	public void onFocusChange(View view, boolean hasFocus) {
		if(hasFocus){
			if(activity.passwordInput.getEditableText().length() > 0){
				activity.deletePwdButton.setVisibility(View.VISIBLE);
			}else{
				activity.deletePwdButton.setVisibility(View.GONE);
			}
		}else{
			activity.deletePwdButton.setVisibility(View.GONE);
		}

    }
}

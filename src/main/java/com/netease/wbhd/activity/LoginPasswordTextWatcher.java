/*
 * After every edit of the password field, shows the clear-password button when the field is
 * focusable and non-empty, and hides it otherwise. LoginPasswordFocusListener handles focus
 * changes separately.
 */
package com.netease.wbhd.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class LoginPasswordTextWatcher implements TextWatcher{

	final LoginActivity activity;
	
	LoginPasswordTextWatcher(LoginActivity activity){
		this.activity = activity;
	}
	   @Override
       public void afterTextChanged(Editable s) {
           // isFocusable tells whether the field can take focus, not whether it has focus.
           if (activity.passwordInput.isFocusable()) {
        	   if (activity.passwordInput.getEditableText().length() > 0) {
		               activity.deletePwdButton.setVisibility(View.VISIBLE);
		           } else {
		               activity.deletePwdButton.setVisibility(View.GONE);
			       }
            }else {
	           activity.deletePwdButton.setVisibility(View.GONE);
            }
       }

       /**
        * This callback and onTextChanged are required by TextWatcher but do nothing.
        */
       @Override
       public void beforeTextChanged(CharSequence s, int start, int count,
	           int after) {
       }

       @Override
       public void onTextChanged(CharSequence s, int start, int before,
	           int count) {
       }

   }

/*
 * Keeps the username field's clear button and its dropdown suggestions in step with its text.
 * After each edit the button follows the same rule as the password field: visible when focusable
 * and non-empty. On each text change the activity's shared history list is rebuilt from the text
 * and LoginActivity.EMAIL_SUFFIXES, then set as a new adapter on userNameInput.
 */
package com.netease.wbhd.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;

import com.netease.wbhd.R;

class LoginUsernameTextWatcher implements TextWatcher {

	final LoginActivity activity;
	
	LoginUsernameTextWatcher(LoginActivity activity){
		this.activity = activity;
	}
    @Override
    public void afterTextChanged(Editable s) {
        if(activity.userNameInput.isFocusable()){
	           if (activity.userNameInput.getEditableText().length() > 0) {
	               activity.deleteUserNameButton.setVisibility(View.VISIBLE);
	           } else {
	               activity.deleteUserNameButton.setVisibility(View.GONE);
	           }
        }else{
	           activity.deleteUserNameButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // history is cleared first, so the suggestions reflect only the current text.
        activity.history.clear();
        String s2 = s.toString();
        // With no "@", a phone-number string is offered as itself, then every suffix is appended;
        // "bob" gives "bob" plus each suffix. An empty string also takes this branch, so the
        // charAt below never sees an empty string.
        if(s2.indexOf("@") == -1){
        	if (activity.isPhoneNumber(s2)) {
        		activity.history.add(s2);
			}
        	 for(String suffix:LoginActivity.EMAIL_SUFFIXES) {
        		 activity.history.add(s2+suffix);
			}
         }else if (s2.charAt(s2.length() - 1) == '@'){
        	 for(String suffix:LoginActivity.EMAIL_SUFFIXES) {
        		 activity.history.add(s2.substring(0, s2.length() - 1)+suffix);
			}
         }else{
        	 int index = s2.indexOf("@");
			String suffix2 = s2.substring(index + 1);
			String preffix2 = s2.substring(0, index);
			for (String suffix: LoginActivity.EMAIL_SUFFIXES) {
				if (suffix.indexOf(suffix2) != -1) {
					activity.history.add(preffix2+suffix);
				}
			}
         }
        
		// A new adapter is built on each change over the same history list.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
				R.layout.dropdown_item, activity.history);
		activity.userNameInput.setAdapter(adapter);
		activity.userNameInput.invalidate();
    }


}

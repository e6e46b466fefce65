/*
 * Maps the Enter key on a login field to a click on loginLayout, so the form can be submitted from
 * the keyboard.
 */
package com.netease.wbhd.activity;

import android.view.KeyEvent;
import android.view.View;

class LoginEnterKeyListener implements View.OnKeyListener {

	final LoginActivity activity;
	
	LoginEnterKeyListener(LoginActivity activity){
		this.activity = activity;
	}
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the key release (ACTION_UP) triggers the click, so one press clicks once. Other
        // keys return false and pass on.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            activity.loginLayout.performClick();
            return true;
        }
        return false;
    }
}

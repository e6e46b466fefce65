/*
 * Validates the login form and starts a login request. An empty username or password shows a
 * prompt toast and sends nothing. Otherwise the activity enters its logging-in state, its
 * accountListener is registered with BlogApi, and login is called, so the result reaches that
 * listener.
 */
package com.netease.wbhd.activity;

import android.text.TextUtils;
import android.view.View;

import com.netease.frame.util.ToastUtil;
import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;

class LoginSubmitClickListener implements View.OnClickListener{

	final LoginActivity activity;
	
	LoginSubmitClickListener(LoginActivity activity){
		this.activity = activity;
	}
	public void onClick(View view) {
        String username = activity.userNameInput.getText().toString();
        String password = activity.passwordInput.getText().toString();
        if (TextUtils.isEmpty(username)) {
            ToastUtil.showToast(activity, activity.getString(
                    R.string.input_user_name));
        } else if(TextUtils.isEmpty(password)){
            ToastUtil.showToast(activity, activity.getString(
                    R.string.input_password));
        }else{
     		activity.setLoggingInState();
            // The listener is added before login is called, so the result callback is in place
            // when the request completes.
            BlogApi.getInstance().addListener(activity.accountListener);
            BlogApi.getInstance().login(username, password, false);
        }
    }
}

package com.netease.wbhd.activity;

import com.netease.common.log.Logger;
import com.netease.frame.util.DialogUtil;
import com.netease.model.User;
import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.app.AppSettings;
import com.netease.wbhd.provider.AccountStore;
import com.netease.wbhd.api.MessageDispatcher;

class LoginResultCallback extends MessageDispatcher {
	final LoginActivity activity;
	
	LoginResultCallback(LoginActivity activity){
		this.activity = activity;
	}
    @Override
    public void onLoginStarted(int requestId) {
    }

    @Override
    public void onLoginSuccess(int requestId, User user) {
    	//save
    	Logger.f("LoginActivity", activity.usernameEdit.getText().toString());
		// Saves the typed name and password, then saves the user info only if none is stored yet
		// for that name.
		AccountStore.getInstance(activity).saveAccount(
				activity.usernameEdit.getText().toString(), activity.passwordEdit.getText().toString(), true,true);
		if(AccountStore.getInstance(activity).getUserInfo(activity.usernameEdit.getText().toString()) == null) {
			AccountStore.getInstance(activity).saveUserInfo(activity.usernameEdit.getText().toString(), user);
		}
        // The main activity starts only when GuideActivity.isGuideShown returns false.
        if(!GuideActivity.isGuideShown(activity)){
        	MainActivity.startMainActivity(activity);
        }
        	// A phone-number username triggers autoLogin and keeps this activity open. Any other
        	// name is recorded with an empty message, and the activity finishes.
        	if (LoginActivity.isPhoneNumber(activity,activity.usernameEdit.getText().toString())) {
        		BlogApi.getInstance().autoLogin(activity.usernameEdit.getText().toString());
			}
        	else {
				AppSettings.queryRow(activity, activity.usernameEdit.getText().toString(), "");
				activity.finish();
			}
    }

    @Override
    public void onLoginFailed(int requestId, String msg) {
		AppSettings.queryRow(activity, activity.usernameEdit.getText().toString(), msg);
        activity.finish();
    }

    @Override
    public void onLoginError(int requestId, int type, String msg) {
        DialogUtil.createAlertBuilder(activity)
                .setTitle(R.string.auto_login_failed)
                .setMessage(msg)
                .show();
		activity.hideProgress();
        // BlogApi is re-initialised after an error only for an automatic login.
        if(activity.autoLogin){
            BlogApi.getInstance().init();
        }
    }

    @Override
    public void onLoginRequestError(int requestId, int type, String msg) {
    	 onLoginError(requestId, type, msg);
    }
    @Override
    public void onMailLoginError(int requestId, int type, String msg) {
        // A mail login error records the fixed "@microblog.example" value instead of msg, then
        // finishes.
        AppSettings.queryRow(activity, activity.usernameEdit.getText().toString(), "@microblog.example");
        activity.finish();
    }

}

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
    public void onEvent1(int requestId) {
    }

    @Override
    public void onEvent1793(int requestId, User user) {
    	//save
    	Logger.f("LoginActivity", activity.userNameInput.getText().toString());
		// Saves the typed name and password, then saves the user info only if none is stored yet
		// for that name.
		AccountStore.getInstance(activity).saveAccount(
				activity.userNameInput.getText().toString(), activity.passwordInput.getText().toString(), true,true);
		if(AccountStore.getInstance(activity).getUserInfo(activity.userNameInput.getText().toString()) == null) {
			AccountStore.getInstance(activity).saveUserInfo(activity.userNameInput.getText().toString(), user);
		}
        // The main activity starts only when GuideActivity.launchIfFirstRun did not start the guide.
        if(!GuideActivity.launchIfFirstRun(activity)){
        	MainActivity.start(activity);
        }
        	// A phone-number username triggers the bound-mail query and keeps this activity open. Any other
        	// name is recorded with an empty message, and the activity finishes.
        	if (activity.isPhoneNumber(activity.userNameInput.getText().toString())) {
        		BlogApi.getInstance().queryBoundMail(activity.userNameInput.getText().toString());
			}
        	else {
				AppSettings.queryRow(activity, activity.userNameInput.getText().toString(), "");
				activity.finish();
			}
    }

    @Override
    public void onEvent6145(int requestId, String msg) {
		AppSettings.queryRow(activity, activity.userNameInput.getText().toString(), msg);
        activity.finish();
    }

    @Override
    public void onEvent1(int requestId, int type, String msg) {
        DialogUtil.createAlertBuilder(activity)
                .setTitle(R.string.auto_login_failed)
                .setMessage(msg)
                .show();
		activity.resetLoginState();
        // BlogApi is re-initialised after an error only for an automatic login.
        if(activity.autoLogin){
            BlogApi.getInstance().init();
        }
    }

    @Override
    public void onEvent1793(int requestId, int type, String msg) {
    	 onEvent1(requestId, type, msg);
    }
    @Override
    public void onEvent6145(int requestId, int type, String msg) {
        // A bound-mail query error records the default "@163.com" domain instead of msg, as the
        // other login screens do, then finishes.
        AppSettings.queryRow(activity, activity.userNameInput.getText().toString(), "@163.com");
        activity.finish();
    }

}

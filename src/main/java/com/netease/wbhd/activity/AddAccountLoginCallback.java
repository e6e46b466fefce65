package com.netease.wbhd.activity;

import com.netease.common.log.Logger;
import com.netease.frame.util.ToastUtil;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.app.AppSettings;
import com.netease.wbhd.provider.AccountStore;
import com.netease.model.User;

/**
 * Login results for adding an account. Every branch reads the account from the edit field at call
 * time.
 */
class AddAccountLoginCallback extends MessageDispatcher {
    final AddAccountActivity addAccountActivity;

    AddAccountLoginCallback(AddAccountActivity addAccountActivity2) {
        addAccountActivity = addAccountActivity2;
    }

    @Override
    public void onEvent1(int id) {
    }

    @Override
    public void onEvent1793(int id, User data) {
        Logger.debug("LoginActivity", addAccountActivity.userNameInput.getText().toString());
        // The edit text is read again on each use, so it must not change while the request runs.
        AccountStore.getInstance(addAccountActivity).saveAccount(addAccountActivity.userNameInput.getText().toString(),
                addAccountActivity.passwordInput.getText().toString(), true, true);

        // Cached user info is written only when none exists, and existing entries are kept.
        if (AccountStore.getInstance(addAccountActivity).getUserInfo(addAccountActivity.userNameInput.getText().toString()) == null) {
            AccountStore.getInstance(addAccountActivity).saveUserInfo(addAccountActivity.userNameInput.getText().toString(), data);
        }

        BlogApi.getInstance().setCurrentUser(data);

        // Phone numbers go on to the bound-mail query. Other accounts go to queryRow with an empty
        // suffix and the screen closes.
        if (AppSettings.isPhoneNumber(addAccountActivity.userNameInput.getText().toString()))
            BlogApi.getInstance().queryBoundMail(addAccountActivity.userNameInput.getText().toString());
        else {
            AppSettings.queryRow(addAccountActivity, addAccountActivity.userNameInput.getText().toString(), "");
            addAccountActivity.handleLoginResult(true);
        }
    }

    @Override
    public void onEvent6145(int id, String username) {
        AppSettings.queryRow(addAccountActivity, addAccountActivity.userNameInput.getText().toString(), username);
        addAccountActivity.handleLoginResult(true);
    }

    @Override
    public void onEvent1(int id, int code, String message) {
        // On failure the message is shown, loading ends and the api session of the current account
        // is restored (as the side bar's account popup does); reset() would drop the instance and
        // with it the listeners of the main screen behind this one.
        ToastUtil.showToast(addAccountActivity, message);
        addAccountActivity.handleLoginResult(false);
        BlogApi.getInstance().init();
    }

    @Override
    public void onEvent1793(int id, int code, String message) {
        onEvent1(id, code, message);
    }

    @Override
    public void onEvent6145(int id, int code, String message) {
        // When an email is required, the account is retried through queryRow with a fixed suffix.
        AppSettings.queryRow(addAccountActivity, addAccountActivity.userNameInput.getText().toString(), "@163.com");
        addAccountActivity.handleLoginResult(true);
    }
}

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
    public void onStart(int id) {
    }

    @Override
    public void onSuccess(int id, User data) {
        Logger.debug("LoginActivity", addAccountActivity.accountEdit.getText().toString());
        // The edit text is read again on each use, so it must not change while the request runs.
        AccountStore.getInstance(addAccountActivity).saveAccount(addAccountActivity.accountEdit.getText().toString(),
                addAccountActivity.passwordEdit.getText().toString(), true, true);

        // Cached user info is written only when none exists, and existing entries are kept.
        if (AccountStore.getInstance(addAccountActivity).getUserInfo(addAccountActivity.accountEdit.getText().toString()) == null) {
            AccountStore.getInstance(addAccountActivity).saveUserInfo(addAccountActivity.accountEdit.getText().toString(), data);
        }

        BlogApi.getInstance().setCurrentUser(data);

        // Phone numbers go on to a login by username. Other accounts go to queryRow with an empty
        // suffix and stay in the loading state.
        if (AppSettings.isPhoneNumber(addAccountActivity.accountEdit.getText().toString()))
            BlogApi.getInstance().loginByUsername(addAccountActivity.accountEdit.getText().toString());
        else {
            AppSettings.queryRow(addAccountActivity, addAccountActivity.accountEdit.getText().toString(), "");
            addAccountActivity.setLoading(true);
        }
    }

    @Override
    public void onRedirect(int id, String username) {
        AppSettings.queryRow(addAccountActivity, addAccountActivity.accountEdit.getText().toString(), username);
        addAccountActivity.setLoading(true);
    }

    @Override
    public void onError(int id, int code, String message) {
        // On failure the message is shown, loading ends and the api is reset for a fresh attempt.
        ToastUtil.showToast(addAccountActivity, message);
        addAccountActivity.setLoading(false);
        BlogApi.getInstance().reset();
    }

    @Override
    public void onNetworkError(int id, int code, String message) {
        onError(id, code, message);
    }

    @Override
    public void onEmailRequired(int id, int code, String message) {
        // When an email is required, the account is retried through queryRow with a fixed suffix.
        AppSettings.queryRow(addAccountActivity, addAccountActivity.accountEdit.getText().toString(), "@163.com");
        addAccountActivity.setLoading(true);
    }
}

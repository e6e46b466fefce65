/*
 * Handles the splash screen's login results and turns them into WelcomeActivity.loginState. A
 * successful login goes on to a bound-mail query for phone-number accounts, and only that query's
 * result, success or failure, sets state 1. Other accounts are set to 1 right away. A failed login
 * shows an alert and sets -1 once it is dismissed.
 */
package com.netease.wbhd.activity;

import android.content.DialogInterface;

import com.netease.frame.util.DialogUtil;
import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.app.AppSettings;
import com.netease.wbhd.provider.AccountStore;
import com.netease.model.User;

class WelcomeLoginCallback extends MessageDispatcher {
    final WelcomeActivity welcomeActivity;

    WelcomeLoginCallback(WelcomeActivity welcomeActivity2) {
        welcomeActivity = welcomeActivity2;
    }

    @Override
    public void onEvent1(int id) {
    }

    @Override
    public void onEvent1793(int id, User data) {

        // Records this account as the last login, so the next launch tries it again.
        AccountStore.getInstance(welcomeActivity).setLastLogin(welcomeActivity.userName);
        // A returned user with an id but no name or screen name is replaced by the cached profile,
        // but only when the two ids match.
        if (data != null && data.id != null && (data.name == null || data.screenName == null)) {
            User cached = AccountStore.getInstance(welcomeActivity).getUserInfo(welcomeActivity.userName);
            if (cached != null && data.id.equals(cached.id))
                BlogApi.getInstance().setCurrentUser(cached);
        }

        // loginState stays 0 while the bound-mail query runs, so the navigate task keeps waiting.
        if (AppSettings.isPhoneNumber(welcomeActivity.userName))
            BlogApi.getInstance().queryBoundMail(welcomeActivity.userName);
        else {
            AppSettings.queryRow(welcomeActivity, welcomeActivity.userName, "");
            welcomeActivity.loginState = 1;
        }
    }

    @Override
    public void onEvent6145(int id, String username) {
        // The query's result is passed on as the suffix argument of queryRow.
        AppSettings.queryRow(welcomeActivity, welcomeActivity.userName, username);
        welcomeActivity.loginState = 1;
    }

    @Override
    public void onEvent1(int id, int code, String message) {
        // Any failure sets -1 once the alert is dismissed, which sends the user to the login screen on the next check.
        DialogUtil.createAlertBuilder(welcomeActivity).setTitle(R.string.auto_login_failed).setMessage(message).show()
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        welcomeActivity.loginState = -1;
                    }
                });
    }

    @Override
    public void onEvent1793(int id, int code, String message) {
        // A failed login takes the same path as the generic failure.
        onEvent1(id, code, message);
    }

    @Override
    public void onEvent6145(int id, int code, String message) {
        // A failed bound-mail query still counts as logged in and falls back to a fixed suffix.
        AppSettings.queryRow(welcomeActivity, welcomeActivity.userName, "@163.com");
        welcomeActivity.loginState = 1;
    }
}

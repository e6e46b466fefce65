/*
 * Splash screen that decides between auto-login and the login screen. It reads the last account
 * from AccountStore and, if the user name and password are both present and auto-login is on,
 * starts a login and checks the result every 200 ms through WelcomeNavigateTask. Otherwise it
 * waits one second and navigates. The login callback and the task share loginState: -1 means go to
 * the login screen, 0 means a login is pending, and 1 means logged in.
 */
package com.netease.wbhd.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.netease.frame.activity.ActivityBase;
import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.provider.AccountInfo;
import com.netease.wbhd.provider.AccountStore;

public class WelcomeActivity extends ActivityBase {
    Runnable navigateTask = new WelcomeNavigateTask(this);

    int loginState;
    String serverAddress;
    String userName;
    String password;
    String sessionId;
    boolean autoLogin;

    /**
     * Registered in onCreate before the login call so no result is missed, and removed in
     * onDestroy.
     */
    private MessageDispatcher loginCallback = new WelcomeLoginCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.welcome);

        AccountInfo account = AccountStore.getInstance(this).getLastLoginAccount();
        if (account != null) {
            userName = account.account;
            password = account.password;
            autoLogin = account.autoLogin;
        }

        loginState = -1;
        // Auto-login is turned off when either credential is empty, even if the stored flag is on.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            autoLogin = false;
        }

        BlogApi.getInstance().addListener(loginCallback);
        if (autoLogin) {
            loginState = 0;
            // Setting state 0 before the call makes the navigate task keep polling until the
            // callback reports a result.
            BlogApi.getInstance().login(userName, password, true);

            Handler h = new Handler();
            h.postDelayed(navigateTask, 200);
        } else {
            Handler h = new Handler();
            h.postDelayed(navigateTask, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        BlogApi.getInstance().removeListener(loginCallback);

        super.onDestroy();
    }
}

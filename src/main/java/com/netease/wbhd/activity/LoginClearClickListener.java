/*
 * Empties the login screen's user name field whenever the view this listener is attached to is
 * clicked.
 */
package com.netease.wbhd.activity;

import android.view.View;

class LoginClearClickListener implements View.OnClickListener {
    final LoginActivity loginActivity;

    LoginClearClickListener(LoginActivity loginActivity2) {
        loginActivity = loginActivity2;
    }

    @Override
    public void onClick(View v) {
        loginActivity.userNameInput.setText("");
    }
}
